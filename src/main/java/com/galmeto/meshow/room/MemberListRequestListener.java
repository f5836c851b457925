package com.galmeto.meshow.room;

import android.view.View;

/**
 * "Members" in the room menu shows the member list tab.
 */
final class MemberListRequestListener implements View.OnClickListener {
	private final ChatRoom room;

	MemberListRequestListener(ChatRoom room) {
		this.room = room;
	}

	@Override
	public final void onClick(View v) {
		room.getPopLayer().dismiss();
		room.setTab(ChatRoom.TAB_HALL);
	}
}
