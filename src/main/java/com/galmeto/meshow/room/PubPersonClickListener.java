package com.galmeto.meshow.room;

import com.galmeto.meshow.room.webkit.RoomMember;
import com.galmeto.meshow.room.webkit.WebViewProcesser;

/**
 * A name tapped in the pub chat view opens the member actions.
 */
final class PubPersonClickListener implements WebViewProcesser.OnPersonClickListener {
	private final ChatRoom room;
	private final MemberActionHelper helper;

	PubPersonClickListener(ChatRoom room, MemberActionHelper helper) {
		this.room = room;
		this.helper = helper;
	}

	@Override
	public final void onPersonClick(RoomMember member) {
		if (!room.isFinishing()) {
			helper.showActions(member);
		}
	}
}
