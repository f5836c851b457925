/*
 * Handles taps on the bar's notify view by starting RoomAnnouncementActivity from the chat room,
 * passing the room id and the room's current notice text as intent extras.
 */
package com.galmeto.meshow.room;

import android.content.Intent;
import android.view.View;

final class AnnouncementClickListener implements View.OnClickListener {

	private ChatInputBar chatBar;

	AnnouncementClickListener(ChatInputBar chatBar) {
		this.chatBar = chatBar;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(this.chatBar.room,
				RoomAnnouncementActivity.class);
		intent.putExtra("com.galmeto.meshow.room.RoomAannouncementActivity.roomId",
				this.chatBar.roomId);
		intent.putExtra(
				"com.galmeto.meshow.room.RoomAannouncementActivity.roomAnnouncement",
				this.chatBar.room.getRoomNotice());
		this.chatBar.room.startActivity(intent);
	}
}
