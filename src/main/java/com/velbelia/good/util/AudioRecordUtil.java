/*
 * Keeps a static map from file path to MediaPlayer so that several audio files can play at once,
 * plus a per-instance MediaRecorder for microphone recording. The startPlaying overloads make a
 * fresh player for a path unless that path is already playing. They set its data source on the
 * caller's thread, then hand prepare and start to a fixed pool of ten threads. The static query,
 * pause and release methods are synchronized on the class and walk the same map;
 * relseseAllMediaPlayer stops and releases every player and empties it. Recording runs through
 * startRecording then stopRecording on the same instance, which share mRecorder.
 */
package com.velbelia.good.util;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**音频管理
 *
 */
public class AudioRecordUtil {
	
	//播放器池
	private static HashMap<String,MediaPlayer> mPlayers = new HashMap<String, MediaPlayer>();
	//播放用线程池，播放可允许多个音频同时播放
	private static final int ThreadNum = 10;
	/**
	 * Prepare and start run on this pool so a slow prepare does not block the caller; with ten
	 * threads, at most ten prepares run at once and the rest wait in the queue.
	 */
	private static final ExecutorService mExecutor = Executors.newFixedThreadPool(ThreadNum);
	
	/**
	 * Set by startRecording and set back to null by stopRecording or by a failed setup, so null
	 * means no recording is active.
	 */
	public MediaRecorder mRecorder = null;
	

	/**
	 * 当前有声音在播放
	 *
	 */
	public synchronized static boolean isPlaying(){
		// Stops at the first player that reports playing; an empty map gives false.
		boolean isPlaying = false;
		if (mPlayers!=null){
			Set<String> keys = mPlayers.keySet(); 
			Iterator<String> iterator = keys.iterator(); 
			while (iterator.hasNext()) { 
				String key = iterator.next(); 
				MediaPlayer mp = mPlayers.get(key);
				if (mp!=null&&mp.isPlaying()){
					isPlaying = true;
					break;
				}
			}
		} else {
			mPlayers = new HashMap<String, MediaPlayer>();
		}
		return isPlaying;
	}
	
	/**
	 * 当前音频文件在播放
	 * @param url 音频文件本地地址
	 *
	 */
	public synchronized static boolean isPlaying(String url){   //判断是否处于播放状态
		// Only the entry stored under this exact path string is checked, so the same file reached
		// through a different string is a separate entry.
		if (mPlayers == null) {
			mPlayers = new HashMap<String, MediaPlayer>();
			return false;
		} else {
			MediaPlayer player = mPlayers.get(url);
			return player!=null&&player.isPlaying();
		}
	}
	/**
	 * 播放音频
	 * @param mFileName 音频本地地址
	 *
	 */
	@SuppressLint("NewApi")
	public synchronized static void startPlaying(String mFileName,String infomationDiscussId) {  //开始播放音频
		if (mPlayers == null) {
			mPlayers = new HashMap<String, MediaPlayer>();
		}
		// The path itself, unchanged, is the map key.
		String md5Name = mFileName ;
		MediaPlayer mp = mPlayers.get(md5Name);
		// A path that is already playing is left alone, so a repeat call neither restarts nor
		// duplicates it.
		if (mp!=null&&mp.isPlaying()){
			Log.d("lcy", "startPlaying 已经在播放"+md5Name);
		}else{
			// A stale player for this path (paused, finished or failed) is released before it is
			// replaced, so each path keeps at most one player in the map.
			if (mp!=null){
				mp.release();
			}
			mp = new MediaPlayer();  //创建多媒体播放器
			mPlayers.put(md5Name, mp);
			try {
				Log.d("lcy", "startPlaying 首次 "+md5Name);
				// setDataSource runs on the caller's thread, so a bad path fails inside this try
				// and its entry is removed; failures in prepare or start happen later on a pool
				// thread.
				mp.setDataSource(mFileName);
				mExecutor.submit(new StartPlayingRunnable(mp));
			} catch (Exception e) {
				Log.e("lcy", "startPlaying 失败 "+md5Name, e);
				mPlayers.remove(md5Name);
				mp.release();
			}
		}
	}
	/**
	 * 播放音频
	 * @param mFileName 音频本地地址
	 * @param listener 播放完成时的回调
	 *
	 */
	@SuppressLint("NewApi")
	public synchronized static void startPlaying(String mFileName, MediaPlayer.OnCompletionListener listener) {  //开始播放音频
		if (mPlayers == null) {
			mPlayers = new HashMap<String, MediaPlayer>();
		}
		String md5Name = mFileName ;
		MediaPlayer mp = mPlayers.get(md5Name);
		if (mp!=null&&mp.isPlaying()){
			Log.d("lcy", "startPlaying 已经在播放"+md5Name);
		}else{
			if (mp!=null){
				mp.release();
			}
			mp = new MediaPlayer();  //创建多媒体播放器
			mPlayers.put(md5Name, mp);
			try {
				Log.d("lcy", "startPlaying 首次 "+md5Name);
				mp.setDataSource(mFileName);
				// The listener is attached before the player is queued, so it is in place before
				// playback can end.
				mp.setOnCompletionListener(listener);
				mExecutor.submit(new StartPlayingRunnable(mp));
			} catch (Exception e) {
				Log.e("lcy", "startPlaying 失败 "+md5Name, e);
				mPlayers.remove(md5Name);
				mp.release();
			}
		}
	}

	/**
	 * 暂停播放
	 *
	 */
	public synchronized static void pausePlaying() {  //暂停播放
		if (mPlayers == null) {
			mPlayers = new HashMap<String, MediaPlayer>();
		}
		Set<String> keys = mPlayers.keySet(); 
		Iterator<String> iterator = keys.iterator(); 
		while (iterator.hasNext()) { 
			String key = iterator.next(); 
			MediaPlayer mp = mPlayers.get(key);
		    if (mp!=null&&mp.isPlaying()){
		    	// Paused players stay in the map; a later startPlaying for the same path releases
		    	// one and plays from the start with a new player.
		    	mp.pause();
		    }
		}
	}

	/**
	 * 停止播放
	 *
	 */
	public static void stopPlaying() {  //停止播放
		// Stopping releases every player, so nothing is kept for a resume.
		relseseAllMediaPlayer();
	}

	/**
	 * 停止播放，释放资源
	 *
	 */
	public synchronized static void relseseAllMediaPlayer() {
		if (mPlayers == null) {
			mPlayers = new HashMap<String, MediaPlayer>();
		}
		Set<String> keys = mPlayers.keySet(); 
		Iterator<String> iterator = keys.iterator(); 
		while (iterator.hasNext()) { 
			String key = iterator.next(); 
			MediaPlayer mp = mPlayers.get(key);

			if (mp!=null){
				try {
					// stop throws IllegalStateException on a player in a state that does not allow
					// it, such as one still waiting for its pool thread; catching it lets release
					// run and the loop go on.
					mp.stop();
				} catch (IllegalStateException e) {
					Log.d("lcy", "stop 未在播放状态 "+key);
				}
				mp.release();
			}
		}
		// The map is cleared only after the loop, so it is not changed while its key iterator is
		// in use.
		mPlayers.clear();
	}

	public void startRecording(String mFileName) {  //开始录制音频
		try {

			// MediaRecorder needs the audio source, then the output format, then the file and
			// encoder, all before prepare.
			mRecorder = new MediaRecorder(); //创建录音机对象
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC); //设置音源为麦克风
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);  //设置输出格式 AMR_NB 窄带，AMR_WB 宽带
			mRecorder.setOutputFile(mFileName);  //设置录制后音频存放文件路径
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB); //设置音频编码

		} catch (Exception e) {

			Log.e("lcy", "startRecording 设置失败", e);
			if (mRecorder != null) {
				mRecorder.release();
			}
			mRecorder = null;
			// mRecorder is left null, so a later stopRecording does nothing.
			return;
		}
		try {
			// prepare must succeed before start; an IOException releases the recorder and clears
			// the field.
			mRecorder.prepare();
			mRecorder.start();
		} catch (IOException e) {  
			Log.e("lcy", "startRecording prepare 失败", e);
			mRecorder.release();
			mRecorder = null;
		}
	}

	public void stopRecording() {
		if (mRecorder != null) {
			try {
				// stop can throw a RuntimeException when no audio was captured; the catch still
				// releases the recorder, and the field is cleared below either way.
				mRecorder.stop();       
				mRecorder.release();    
				mRecorder = null;
			} catch (Exception e) {
				mRecorder.release();
			}

		}
		mRecorder=null;
	}
	/**
	 * Prepares and starts one player on a pool thread and swallows any exception, so a player that
	 * fails here stays in the map without playing until the next startPlaying or release.
	 */
	private final static class StartPlayingRunnable implements Runnable {
		private MediaPlayer mp ;
		public StartPlayingRunnable (MediaPlayer mp){
			this.mp = mp;
		}
		@Override
		public void run() {
			try {
				mp.prepare();
				mp.start();
			} catch (Exception e) {
			}
		}
	}
}
