/*
 * Back-arrow listener on the register screen; it calls navigateBack, the same path as the system
 * back key.
 */
package com.galmeto.meshow.account;

import android.view.View;

final class UserRegisterBackClickListener implements View.OnClickListener {
	private UserRegister activity;
	
	UserRegisterBackClickListener(UserRegister activity) {
		this.activity = activity;
	}	

	@Override
	public final void onClick(View v) {
		activity.navigateBack();
	}
}
