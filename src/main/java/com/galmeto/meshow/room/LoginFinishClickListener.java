/*
 * Login button of the room-limit prompt for logged-out users. It opens the login screen with a
 * route back to the room, then finishes the current Activity.
 */
package com.galmeto.meshow.room;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

final class LoginFinishClickListener implements DialogInterface.OnClickListener {
	private final Activity activity;
	private final int roomId;
	
	LoginFinishClickListener(Activity activity, int roomId) {
		this.activity = activity;
		this.roomId = roomId;
	}
	
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		// The login class is resolved by name. If it cannot be found, the stack trace is printed
		// and the Activity stays open.
		try {
			//登录
			Class clazz = Class.forName("com.galmeto.meshow.account.UserLogin");
			Intent intent = new Intent(activity, clazz);
			// backClass and roomId tell the login screen where to return; LoginRoomClickListener
			// and createRouteIntent set the same pair.
			intent.putExtra("backClass", "north7star.chatroom");
		    intent.putExtra("roomId", roomId);
			activity.startActivity(intent);
			activity.finish();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
}
