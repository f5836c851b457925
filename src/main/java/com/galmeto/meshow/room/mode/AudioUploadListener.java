package com.galmeto.meshow.room.mode;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import android.util.Log;

import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.manager.upload.AudioUploadResult;
import com.galmeto.meshow.manager.upload.UploadResult;
import com.galmeto.meshow.net.socket.MessageSender;

/**
 * Receives AudioUploader events for one MsgAudioData. It updates the data's load state under the
 * data's lock and forwards each event to the data's current UploadListener. On success it builds
 * the remote url from the upload result and moves the local file to the cache path for that url.
 * It then sends a JSON chat message carrying the duration and url through the MessageSender.
 */
final class AudioUploadListener implements UploadListener {
	private MsgAudioData audioData;
	private final MessageSender sendCallback;
	
	AudioUploadListener(MsgAudioData data, MessageSender sendCallback) {
		audioData = data;
		this.sendCallback = sendCallback;
	}
	
	@Override
	public final void onUploadStart(String filePath) {
		synchronized(audioData.lock){
			Log.d(MsgAudioData.TAG, "onUpLoadStart:" + filePath);
			audioData.loadState = 1;
			
			if(audioData.uploadListener != null)
				audioData.uploadListener.onUploadStart(filePath);
		}
	}

	@Override
	public final void onUploadProgress(String filePath, int progress) {
		synchronized(audioData.lock){
			Log.d(MsgAudioData.TAG, "onUpLoadProgress:" + progress);
			audioData.loadState = 1;
			
			if(audioData.uploadListener != null)
				audioData.uploadListener.onUploadProgress(filePath, progress);
		}
	}

	@Override
	public final void onUploadComplete(String filePath, UploadResult result) {
		synchronized(audioData.lock){
			Log.d(MsgAudioData.TAG, ">>onUpLoadComplete " + filePath);
			// The state becomes 10 even when the result is not an AudioUploadResult or the file is
			// missing, and in those cases url keeps its previous value.
			audioData.loadState = 10;
            if(result instanceof AudioUploadResult){
                AudioUploadResult data = (AudioUploadResult)result;
				
				File localFile = new File(audioData.localFilePath);
				if(!localFile.exists()){
					Log.d(MsgAudioData.TAG, localFile.getAbsolutePath() 
							+ " not exists ?!!!");
				}else{
					// The url is built from a fixed prefix, the profile tag and the path returned
					// in the upload result.
					audioData.url = "http://lfs.example/"+SettingManager.getInstance().getProfileTag()+data.path;
					Log.d(MsgAudioData.TAG, "getAudioSubUrl = " + audioData.url);
					if(audioData.url != null){
						String newFilePath = RoomUtils.getVoiceCachePath(audioData.url);
						if(newFilePath != null){
							// The url-derived cache path is the one MsgAudioData(JSONObject) and
							// AudioDownloadListener compute, so the renamed file counts as already
							// downloaded. If the rename fails, localFilePath keeps the old path.
							if(localFile.renameTo(new File(newFilePath))){
								audioData.localFilePath = newFilePath;
							}
						}
					}else{
						Log.d(MsgAudioData.TAG, "url = " + audioData.url);
					}
				}
            }

            {//send json
                // The keys t, s and f match what MsgAudioData(JSONObject) reads back, and t=3
                // equals MsgAudioData.getType. The message is sent before listeners are told, and
                // a JSONException is only logged.
                JSONObject o = new JSONObject();
                try {
                    o.put("MsgTag", 10010249);
                    o.put("platform", 2);
                    o.put("t", 3);
                    o.put("s", audioData.duration);
                    o.put("f", audioData.url);
                    sendCallback.sendMessage(o.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
			
			if(audioData.uploadListener != null)
				audioData.uploadListener.onUploadComplete(filePath, result);
		}
	}

	@Override
	public final void onUploadError(String filePath, int error) {
		synchronized(audioData.lock){
			Log.d(MsgAudioData.TAG, ">>onUpLoadError " + error);
			audioData.loadState = 2;
			
			// Keeping the sender on the data lets resend() upload again later, since resend
			// requires both state 2 and a sendCallback.
			if(audioData.sendCallback == null){
				audioData.sendCallback = sendCallback;
			}
			if(audioData.uploadListener != null)
				audioData.uploadListener.onUploadError(filePath, error);
		}
	}
	
}
