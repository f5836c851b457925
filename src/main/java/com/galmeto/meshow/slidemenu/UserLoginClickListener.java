/*
 * Opens the UserLogin activity from the logged-out header tap, with no extras and without closing
 * the menu popup or any chat room.
 */
package com.galmeto.meshow.slidemenu;

import android.content.Intent;
import android.view.View;

import com.galmeto.meshow.account.UserLogin;

final class UserLoginClickListener implements View.OnClickListener {
	
	private LeftMenuFragment fragment;
	
	UserLoginClickListener(LeftMenuFragment f) {
		fragment = f;
	}


	@Override
	public void onClick(View paramView) {
		Intent intent = new Intent(fragment.getActivity(), UserLogin.class);
		fragment.startActivity(intent);
	}

}
