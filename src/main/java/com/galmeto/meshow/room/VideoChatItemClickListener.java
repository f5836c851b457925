package com.galmeto.meshow.room;

import android.view.View;

/**
 * A tap on a video-chat item whose tag is a user id opens that user's name card.
 */
final class VideoChatItemClickListener implements View.OnClickListener {
	private final ChatRoom room;

	VideoChatItemClickListener(ChatRoom room) {
		this.room = room;
	}

	@Override
	public final void onClick(View v) {
		if (v.getTag() instanceof Integer && ((Integer) v.getTag()).intValue() > 0) {
			ChatRoom.showNameCard(room, ((Integer) v.getTag()).intValue());
		}
	}
}
