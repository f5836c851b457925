package com.galmeto.meshow.room;

import android.content.DialogInterface;

/**
 * Cancel on the failed socket address dialog leaves the room.
 */
final class CancelSocketListener implements DialogInterface.OnClickListener {
	private final ChatRoom room;

	CancelSocketListener(ChatRoom room) {
		this.room = room;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		room.finish();
	}
}
