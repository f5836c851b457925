/*
 * Login button of the force-exit prompt (types 4 and 6). It starts the login screen for the room
 * and closes the active ChatRoom rather than the dialog's own context.
 */
package com.galmeto.meshow.room;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

final class LoginRoomClickListener implements DialogInterface.OnClickListener {
	private final int roomId;
	private final Context context;
	
	LoginRoomClickListener(Context context, int roomId) {
		this.context = context;
    	this.roomId = roomId;
	}
	
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		Intent i = null;
		// If the class lookup fails, the method returns before starting anything or finishing the
		// room.
		try {
			i = new Intent(context, Class.forName("com.galmeto.meshow.account.UserLogin"));
		} catch (Exception e) {
			e.printStackTrace();		
			return;
		}

		i.putExtra("backClass", "north7star.chatroom");
		i.putExtra("roomId", roomId);
		context.startActivity(i);

		// ChatRoom.activeRoom is static; null means there is no room screen to close.
		if (ChatRoom.activeRoom != null) {
			ChatRoom.activeRoom.finish();
		}
	}
}
