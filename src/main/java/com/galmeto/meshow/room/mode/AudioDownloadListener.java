/*
 * Relays download events for one MsgAudioData. Each callback takes the data's lock, records the
 * new load state (11 while downloading, 12 on error, 10 when the file is ready) and then forwards
 * the event to the DownloadListener currently set on the data, such as a bound AudioMsgView.
 */
package com.galmeto.meshow.room.mode;

import android.util.Log;

final class AudioDownloadListener implements DownloadListener {

	private MsgAudioData audioData;
	AudioDownloadListener(MsgAudioData audioData) {
		this.audioData = audioData;
	}

	@Override
	public final void onDownloadStart(String url) {
		synchronized(audioData.lock){
			Log.d(MsgAudioData.TAG, "onDownLoadStart:"
					+ url);
			audioData.loadState = 11;
			
			if(audioData.downloadListener != null)
				audioData.downloadListener.onDownloadStart(url);
		}
	}

	@Override
	public final void onDownloadError(String url, int error) {
		synchronized(audioData.lock){
			Log.d(MsgAudioData.TAG, "onDownLoadError:"
					+ error);
			audioData.loadState = 12;
			if(audioData.downloadListener != null)
				audioData.downloadListener.onDownloadError(url, error);
		}
	}

	@Override
	public final void onDownloadComplete(String url) {
		synchronized(audioData.lock){
			Log.d(MsgAudioData.TAG, "onDownLoadComplete:"
					+ url);
			// The path comes from the url in the same way downloadIfNeeded chose the download
			// target, so it names the file just written. Both fields are set inside the lock, so a
			// getLoadState caller that sees 10 also finds the path.
			audioData.localFilePath = RoomUtils.getVoiceCachePath(url);
			audioData.loadState = 10;
			
			if(audioData.downloadListener != null)
				audioData.downloadListener.onDownloadComplete(url);
		}
	}

}
