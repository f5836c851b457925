package com.galmeto.meshow.room.mode;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.galmeto.meshow.R;
import com.galmeto.meshow.account.ApiUrls;

/**
 * Handles taps on the voice bubble. It reads the MsgAudioData stored as the view's tag and acts on
 * its load state: it toggles playback of the local file, or queues the url for playing and starts
 * a download, or shows a loading toast while a download is running. All of this runs under the
 * view's lock, so it cannot interleave with AudioMsgView.bind swapping the tag.
 */
final class AudioMsgClickListener implements View.OnClickListener {
	private final AudioPlayer player;
	private final Context context;
	private AudioMsgView audioView;
	
	AudioMsgClickListener(AudioMsgView audioView,AudioPlayer player, Context context) {
		this.audioView = audioView;
		this.player = player;
		this.context = context;
	}

	@Override
	public final void onClick(View v) {
		synchronized(audioView.lock){
			Log.d(AudioMsgView.TAG, "AudioLengthView onClick:" + v.getTag());
			
			MsgAudioData data = null;
			// The tag is set by bind, so a view that has never been bound, or holds some other
			// tag, is ignored.
			if(v.getTag() == null || !(v.getTag() instanceof MsgAudioData )){
				Log.e(AudioMsgView.TAG, "error tag");
				return;
			}else{
				data = (MsgAudioData)v.getTag();
			}
			
			int state = data.getLoadState();
			Log.d(AudioMsgView.TAG, "play state = " + state);
			// States 10, 1 and 2 all have a local file: either a downloaded file or the file being
			// uploaded. Tapping therefore plays or stops that file directly.
			switch(state){
			case 10://local file ready
			case 1://uploading
			case 2://upload error
				//如果当前正在播放此内容，则停止播放
				String tag = data.getLocalFilePath();
				if(!TextUtils.isEmpty(tag)){
					if(player != null){
					        // Tapping the source that is already playing stops it, and any other
					        // source (or none) starts this one, so a single tap toggles playback.
					        String curPlayingSource = player.getPlayingSource();
						if(curPlayingSource != null){
							if(curPlayingSource.equals(tag)){
								player.stop();//停止当前播放
							}else{
								player.play(tag);
							}
						}else{
							player.play(tag);
						}
					}
				}else{
					Log.e(AudioMsgView.TAG, "error tag");
				}
				break;
			case 0://new
			// The url is registered as waiting to play before the download starts, so
			// AudioMsgView.onDownloadComplete can start playback once the file arrives.
			// downloadIfNeeded resets state 12 to 0 before retrying.
			case 12://download error
				if(player != null)
				    player.setWaitForPlaySource(data.getUrl());//set ready to play
				data.downloadIfNeeded();
				break;
			case 11://downloading
				ApiUrls.showToastResId(context, R.string.kk_loading);
				break;
			}
		}
	}
}
