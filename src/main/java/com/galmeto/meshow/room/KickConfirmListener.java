package com.galmeto.meshow.room;

import android.content.DialogInterface;

/**
 * Confirming the kick sends the prepared kick message to the room.
 */
final class KickConfirmListener implements DialogInterface.OnClickListener {
	private final ChatRoom room;
	private final String kickInfo;

	KickConfirmListener(ChatRoom room, String kickInfo) {
		this.room = room;
		this.kickInfo = kickInfo;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (room.messageManager != null) {
			room.messageManager.sendMessage(kickInfo);
		}
	}
}
