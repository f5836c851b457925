package com.galmeto.meshow.room.mode;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * Runs MSG_LISTENER messages on its Looper thread. A message is dropped unless its path or url
 * matches the data currently tagged on sendingIconView, so events for a message no longer shown
 * here do nothing. Otherwise it works out whether the player is playing that data's local file and
 * calls refreshUI.
 */
final class AudioMsgViewHandler extends Handler {
	private AudioMsgView audioView;
	
	AudioMsgViewHandler(AudioMsgView view) {
		audioView = view;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch(msg.what){
		case AudioMsgView.MSG_LISTENER:
			if (audioView.sendingIconView.getTag() != null 
			        && audioView.sendingIconView.getTag() instanceof MsgAudioData) {
				if(msg.obj == null || !(msg.obj instanceof String)){
					return;
				}
				String tag = (String)msg.obj;
				MsgAudioData data = (MsgAudioData) audioView.sendingIconView.getTag();
				if (tag.equals(data.getLocalFilePath()) || tag.equals(data.getUrl())) {
					boolean state = false;
					if(audioView.player != null){
						String curPlayingSource = audioView.player.getPlayingSource();
						// Only the local path counts as playing here, whereas bind also accepts a
						// match on the url.
						if(curPlayingSource != null && curPlayingSource.equals(data.getLocalFilePath())){
							state = true;
						}
					}
					audioView.refreshUI(data, state);
				}
			}else{
				Log.e(AudioMsgView.TAG, "error sendingIconView.getTag()");
			}
			
			break;
		}
	}
}
