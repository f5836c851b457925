package com.galmeto.meshow.room;

import android.view.View;

/**
 * The login button of the guest pop: closes it and goes to the login screen.
 */
final class BuyPopCloseListener implements View.OnClickListener {
	private final ChatRoom room;

	BuyPopCloseListener(ChatRoom room) {
		this.room = room;
	}

	@Override
	public final void onClick(View v) {
		ChatRoom.goToLogin(room);
	}
}
