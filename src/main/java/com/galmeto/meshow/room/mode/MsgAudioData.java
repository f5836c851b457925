/*
 * Model of one voice message, which also owns its transfers. It is built from an incoming JSON
 * message (duration, time and remote url) or filled in locally, and it drives an AudioUploader for
 * sending or an AudioDownloader before playing. loadState records where the audio stands. It is
 * shared with AudioUploadListener and AudioDownloadListener and guarded by lock. Views attach one
 * upload listener and one download listener to follow it. Messages are ordered by time and counted
 * equal when duration and url match.
 */
package com.galmeto.meshow.room.mode;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import android.util.Log;

import com.galmeto.meshow.manager.upload.AudioUploadResult;
import com.galmeto.meshow.net.socket.MessageSender;

public class MsgAudioData implements MsgData{
	static final String TAG = MsgAudioData.class.getSimpleName();
	private long time;//毫秒
	private String json;
	private boolean showTimeTag;
	long duration;
	String url ;
	String localFilePath ;
	
	private AudioUploader uploader;
	UploadListener uploadListener;
	private AudioDownloader downloader;
	DownloadListener downloadListener;
	
	/**
	 * Stored by AudioUploadListener after an upload error and used only by resend.
	 */
	MessageSender sendCallback;
	// 0 new, 1 uploading, 2 upload error, 10 local file ready, 11 downloading, 12 download error
	int loadState = 0;
	Object lock = new Object();
	
	public MsgAudioData(){}
	
	/**
	 * Reads keys s, i and f. Any read failure is only logged and leaves that field at its default.
	 * If the cache file for the url already exists, the message starts in state 10 with that path,
	 * so no download is needed.
	 */
	MsgAudioData(JSONObject o){
		if(o != null){
			json = o.toString();
			if(o.has("s")){
				try {
					duration = o.getLong("s");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			if(o.has("i")){
				try {
					time = o.getLong("i");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if(o.has("f")){
				try {
					
					url = o.getString("f");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if(url != null){
				String localPath = RoomUtils.getVoiceCachePath(url);
				File localFile = new File(localPath);
				if(localFile.exists()){
					loadState = 10;
					localFilePath = localPath;
				}
			}
		}
	}

	public final long getDuration() {
		return duration;
	}

	public final String getUrl() {
		return url;
	}

	@Override
	public final long getTime() {
		return time;
	}

	public final void setLocalFilePath(String localFilePath) {
		this.localFilePath = localFilePath;
	}

	public final void setDuration(long duration) {
		this.duration = duration;
	}

	public final String getLocalFilePath() {
		return localFilePath;
	}

	@Override
	public final int getType() {
		return 3;
	}

	@Override
	public String toString() {
		return "[MsgAudioData:url="+url+",duration="+duration+",localFilePath="+localFilePath+
				",loadState="+loadState+",time="+time+"]";
	}

	/**
	 * Starts at most one upload per uploader. While an uploader exists, a later call does nothing
	 * and returns false, and resend clears the uploader to allow another. The listener keeps
	 * sendCallback so it can send the chat message when the upload completes.
	 */
	@Override
	public final boolean upload(MessageSender sendCallback) {
		boolean needUpload = false;
		if(uploader == null){
			uploader = new AudioUploader();
			uploader.setUploadListener(new AudioUploadListener(this, sendCallback));
			String url = RoomUtils.getUploadUrl();
			uploader.upload(url, localFilePath, new AudioUploadResult());
			needUpload = true;
		}
		
		return needUpload;
	}

	@Override
	public int compareTo(Object arg0) {
		MsgData another = (MsgData) arg0;
		return MsgData.compareTimes(time, another.getTime());
	}

	public final void setDownloadListener(DownloadListener downloadListener) {
		this.downloadListener = downloadListener;
	}

	public final void setUploadListener(UploadListener uploadListener) {
		this.uploadListener = uploadListener;
	}

	public final int getLoadState() {
		synchronized(lock){
			return loadState;
		}
	}

	@Override
	public final void release() {
		downloadListener = null;
		uploadListener = null;
		
		if(uploader != null){
			uploader.cancel();
		}
		
		if(downloader != null){
			downloader.cancel();
		}
		
		sendCallback = null;
	}

	@Override
	public final void copyFrom(MsgData msg) {
		if(!(msg instanceof MsgAudioData)){
			Log.d(TAG, "not instanceof MsgAudioData:" + msg);
		}else{
			MsgAudioData audio = (MsgAudioData)msg;
			this.duration = audio.duration;
			this.url = audio.url;
			this.time = audio.time;
			this.json = audio.json;
			if(audio.localFilePath != null)
				this.localFilePath = audio.localFilePath;
			
			this.uploadListener = audio.uploadListener;
			
			this.loadState = audio.loadState;
			
			if(audio.uploader != null)
				this.uploader = audio.uploader;
		}
	}

	@Override
	public boolean equals(Object o) {
		boolean ret = false;
		if(o != null && o instanceof MsgAudioData){
			MsgAudioData data = (MsgAudioData)o;
			Log.d(TAG, String.valueOf(this));
			Log.d(TAG, String.valueOf(data));
			// A url is required, so a message with a null url is not equal to anything, itself
			// included. MsgListManager relies on this equality to merge duplicates.
			ret = (duration == data.duration) && (url != null && url.equals(data.url));
		}
		
		return ret;
	}
	
	/**
	 * Acts only after an upload error (state 2). It cancels and drops the old uploader so that
	 * upload() creates a fresh one.
	 */
	public final void resend() {
		if(loadState == 2){
			if(uploader != null){//release
				uploader.cancel();
			}
			uploader = null;
			if(sendCallback != null){
				upload(sendCallback);
			}else{
				Log.d(TAG, "resend() but sendCallBack is null");
			}
		}else{
			Log.d(TAG, "reSend but loadState = " + loadState);
		}
	}

	/**
	 * State 12 is first reset to 0 and its old downloader dropped, so a failed download can be
	 * retried. A new download starts only in state 0 with no downloader and a known url. For
	 * example, 12 becomes 0, then a download starts to the url's cache path, and
	 * AudioDownloadListener then moves the state to 11 and later to 10 or 12.
	 */
	public final void downloadIfNeeded() {
		synchronized(lock){
			if(loadState == 12){
				loadState = 0;
				if(downloader != null){
					downloader.cancel();
				}
				downloader = null;
			}
			
			if(loadState == 0 || loadState == 12){
				Log.d(TAG, "downloadFile,curloadState = " + loadState);
				if(loadState == 0 && downloader == null && url != null){
					downloader = new AudioDownloader();
					
					downloader.setDownloadListener(new AudioDownloadListener(this));
					String localFilePath = RoomUtils.getVoiceCachePath(url);
					downloader.download(url, localFilePath);
				}else{
					Log.d(TAG, "downloadIfNeeded but url = " + url);
					Log.d(TAG, "downloadIfNeeded but loadState = " + loadState);
					Log.d(TAG, "downloadIfNeeded but downloader = " + downloader);
				}
			}
		}
	}

	@Override
	public final void setShowTimeTag(boolean showTimeTag) {
		this.showTimeTag = showTimeTag;
	}

	public final boolean isShowTimeTag() {
		return showTimeTag;
	}
}
