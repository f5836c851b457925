package com.galmeto.meshow.room;

import android.content.DialogInterface;

/**
 * Exit on the failed login dialog leaves the room.
 */
final class ExitRoomListener implements DialogInterface.OnClickListener {
	private final ChatRoom room;

	ExitRoomListener(ChatRoom room) {
		this.room = room;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		room.finish();
	}
}
