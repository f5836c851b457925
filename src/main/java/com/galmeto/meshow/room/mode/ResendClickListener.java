package com.galmeto.meshow.room.mode;

import android.content.Context;
import android.view.View;

/**
 * A tap on a voice message's failure icon sends it again after a failed upload, or fetches it
 * again after a failed download.
 */
final class ResendClickListener implements View.OnClickListener {
	private AudioMsgView audioView;
	private Context context;

	ResendClickListener(AudioMsgView audioView, Context context) {
		this.audioView = audioView;
		this.context = context;
	}

	@Override
	public final void onClick(View v) {
		if (!(v.getTag() instanceof MsgAudioData)) {
			return;
		}
		MsgAudioData data = (MsgAudioData) v.getTag();
		if (data.getLoadState() == 2) {
			data.resend();
		} else if (data.getLoadState() == 12) {
			data.downloadIfNeeded();
		}
	}
}
