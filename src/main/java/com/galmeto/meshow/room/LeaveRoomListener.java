package com.galmeto.meshow.room;

import android.view.View;

/**
 * "Leave" in the room menu closes it and the room.
 */
final class LeaveRoomListener implements View.OnClickListener {
	private final ChatRoom room;

	LeaveRoomListener(ChatRoom room) {
		this.room = room;
	}

	@Override
	public final void onClick(View v) {
		room.onRoomBackBtnClick(v);
	}
}
