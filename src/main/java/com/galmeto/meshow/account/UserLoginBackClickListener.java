/*
 * Back-arrow listener on the login screen; it calls navigateBack, the same path as the system back
 * key.
 */
package com.galmeto.meshow.account;

import android.view.View;

final class UserLoginBackClickListener implements View.OnClickListener {
	private UserLogin activity;
	
	UserLoginBackClickListener(UserLogin activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.navigateBack();
	}
}
