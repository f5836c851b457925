/*
 * Cancel button of the login error dialog; it closes the login screen without going through
 * navigateBack.
 */
package com.galmeto.meshow.account;

import android.content.DialogInterface;

final class UserLoginCancelListener implements DialogInterface.OnClickListener {
	private UserLogin activity;
	
	UserLoginCancelListener(UserLogin activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}		
}
