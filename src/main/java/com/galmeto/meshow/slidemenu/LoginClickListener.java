/*
 * Closes the menu popup, opens the login activity with backClass and a roomId of -1, then finishes
 * any open ChatRoom.
 */
package com.galmeto.meshow.slidemenu;

import android.content.Intent;
import android.view.View;

import com.galmeto.meshow.room.ChatRoom;

final class LoginClickListener implements View.OnClickListener {
	
	private LeftMenuFragment fragment;
	
	LoginClickListener(LeftMenuFragment f) {
		fragment = f;
	}

	@Override
	public void onClick(View v) {
		if (fragment.popupHelper != null)
			fragment.popupHelper.dismiss();
		try {
			// The activity class is loaded by name. If it cannot be found, the stack trace is
			// printed, nothing opens and the popup stays dismissed.
			Intent intent = new Intent(fragment.getActivity(), Class.forName("com.galmeto.meshow.account.UserLogin"));
			intent.putExtra("backClass", "north7star.chatroom");
			intent.putExtra("roomId", -1);
			fragment.startActivity(intent);
			if (ChatRoom.activeRoom != null) {
				ChatRoom.activeRoom.finish();
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
}
