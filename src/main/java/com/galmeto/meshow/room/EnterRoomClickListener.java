/*
 * Positive-button handler of the mobile-network warning in RoomDialogs.enterRoom; it opens the
 * ChatRoom for the chosen room.
 */
package com.galmeto.meshow.room;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.model.RoomNode;

final class EnterRoomClickListener implements DialogInterface.OnClickListener {
	private final Context context;
	private final RoomNode room;
	
	EnterRoomClickListener(Context context, RoomNode room) {
		this.context = context;
		this.room = room;
	}
	
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		// Setting the flag first makes later enterRoom calls skip the warning and start the room
		// directly.
		SettingManager.getInstance().setOwnFlag(true);
		Intent intent = new Intent(context, ChatRoom.class);
		intent.putExtra("roomId", room.getRoomId());
		context.startActivity(intent);
	}
}
