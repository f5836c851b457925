package com.galmeto.meshow.room;

import android.view.View;

/**
 * "Chat" in the room menu goes back to the public chat tab.
 */
final class PublicTabListener implements View.OnClickListener {
	private final ChatRoom room;

	PublicTabListener(ChatRoom room) {
		this.room = room;
	}

	@Override
	public final void onClick(View v) {
		room.getPopLayer().dismiss();
		room.setTab(0);
	}
}
