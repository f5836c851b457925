package com.galmeto.meshow.room;

import android.view.View;

/**
 * "Video on/off" in the room menu pauses a playing video or resumes a stopped one.
 */
final class VideoSwitchListener implements View.OnClickListener {
	private final ChatRoom room;

	VideoSwitchListener(ChatRoom room) {
		this.room = room;
	}

	@Override
	public final void onClick(View v) {
		room.getPopLayer().dismiss();
		if (room.videoLayout.isPlaying()) {
			room.videoLayout.onPause();
		} else {
			room.videoLayout.onResume();
		}
	}
}
