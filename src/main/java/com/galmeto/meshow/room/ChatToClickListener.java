package com.galmeto.meshow.room;

import android.view.View;

/**
 * The target name: tapping it while a member is chosen sends to everyone again.
 */
final class ChatToClickListener implements View.OnClickListener {
	private final ChatInputBar chatBar;

	ChatToClickListener(ChatInputBar chatBar) {
		this.chatBar = chatBar;
	}

	@Override
	public final void onClick(View v) {
		ChatRoom room = chatBar.room;
		if (room != null && room.chatTo.userId != -1) {
			room.chatTo.userId = -1;
			room.chatTo.userName = room.getString(com.galmeto.meshow.R.string.kk_send_to_all);
			chatBar.setChatTarget(room.chatTo, 0);
		}
	}
}
