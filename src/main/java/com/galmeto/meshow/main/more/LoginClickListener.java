/*
 * Opens the UserLogin screen from the owning SettingFragment, which attaches this listener to its
 * bottom button only when the account is logged out.
 */
package com.galmeto.meshow.main.more;

import android.content.Intent;
import android.view.View;

import com.galmeto.meshow.account.UserLogin;

/**
 * 登录按钮
 */
final class LoginClickListener implements View.OnClickListener {

	private SettingFragment owner;
	
	LoginClickListener(SettingFragment thiz){
		owner = thiz;
	}
	
	@Override
	public final void onClick(View v) {
		Intent loginIntent = new Intent(owner.getActivity(),
				UserLogin.class);
		owner.startActivity(loginIntent);
	}
}
