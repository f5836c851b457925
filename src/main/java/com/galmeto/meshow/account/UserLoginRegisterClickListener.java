/*
 * Opens the register screen with whatever account and password were typed and the room to return
 * to, then closes the login screen.
 */
package com.galmeto.meshow.account;

import android.content.Intent;
import android.view.View;

final class UserLoginRegisterClickListener implements View.OnClickListener {
	private UserLogin activity;
	
	UserLoginRegisterClickListener(UserLogin activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(activity, UserRegister.class);

		String account = activity.accountEdit.getText().toString();
		if (account != null && !"".equals(account)) {
			intent.putExtra("account", account);
		}
		String pwd = activity.pwdEdit.getText().toString();
		if (pwd != null && !"".equals(pwd)) {
			intent.putExtra("pwd", pwd);
		}
		
		// Only a positive room id is passed on, together with a fixed backClass action that the
		// register screens use to return to the room.
		if (activity.roomId > 0) {
			intent.putExtra("backClass", "north7star.chatroom");
			intent.putExtra("roomId", activity.roomId);
		}

		activity.startActivity(intent);
		activity.finish();
	}
}
