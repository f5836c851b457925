/*
 * Finishes the room activity when the loading dialog is cancelled, so backing out while the room
 * loads leaves the room.
 */
package com.galmeto.meshow.room;

import android.content.DialogInterface;

/**
 * Cancelling the loading dialog leaves the room.
 */
final class LoadingCancelListener implements DialogInterface.OnCancelListener {
	private final ChatRoom room;

	LoadingCancelListener(ChatRoom room) {
		this.room = room;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		room.finish();
	}
}
