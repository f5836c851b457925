package com.galmeto.meshow.room;

import android.content.Intent;
import android.view.View;

/**
 * "Notice" in the room menu opens the notice editor with the room id and the current notice.
 */
final class MenuRequestListener implements View.OnClickListener {
	private final ChatRoom room;

	MenuRequestListener(ChatRoom room) {
		this.room = room;
	}

	@Override
	public final void onClick(View v) {
		room.getPopLayer().dismiss();
		Intent intent = new Intent(room, RoomAnnouncementActivity.class);
		intent.putExtra("com.galmeto.meshow.room.RoomAannouncementActivity.roomId", room.roomId);
		intent.putExtra("com.galmeto.meshow.room.RoomAannouncementActivity.roomAnnouncement", room.getRoomNotice());
		room.startActivity(intent);
	}
}
