package com.galmeto.meshow.room;

import android.view.View;

import com.galmeto.meshow.room.webkit.RoomMember;

/**
 * A member's icon in the member list (its tag is the RoomMember) opens the member actions.
 */
final class MemberIconClickListener implements View.OnClickListener {
	private final ChatRoom room;

	MemberIconClickListener(ChatRoom room) {
		this.room = room;
	}

	@Override
	public final void onClick(View v) {
		if (v.getTag() instanceof RoomMember) {
			new MemberActionHelper(room).showActions((RoomMember) v.getTag());
		}
	}
}
