package com.galmeto.meshow.room;

import android.content.pm.ActivityInfo;
import android.view.View;

/**
 * "Screen switch" in the room menu turns the room between portrait and landscape.
 */
final class ScreenSwitchListener implements View.OnClickListener {
	private final ChatRoom room;

	ScreenSwitchListener(ChatRoom room) {
		this.room = room;
	}

	@Override
	public final void onClick(View v) {
		room.getPopLayer().dismiss();
		room.setRequestedOrientation(room.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}
}
