package com.galmeto.meshow.room;

import android.content.DialogInterface;

import com.galmeto.meshow.R;

/**
 * Retry on the failed socket address dialog asks for the address again.
 */
final class RetrySocketListener implements DialogInterface.OnClickListener {
	private final ChatRoom room;

	RetrySocketListener(ChatRoom room) {
		this.room = room;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (room.loadingDialog != null) {
			room.loadingDialog.setMessage(room.getString(R.string.kk_room_getting_socket));
			room.loadingDialog.show();
		}
		room.startSocketConnect();
	}
}
