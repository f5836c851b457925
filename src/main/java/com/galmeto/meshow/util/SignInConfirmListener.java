package com.galmeto.meshow.util;

import android.view.View;

import com.galmeto.meshow.manager.RequestManager;

/**
 * The sign-in dialog's button: closes it and claims the sign-in task's (10000005) reward.
 */
public class SignInConfirmListener implements View.OnClickListener {
	private final SignInDialog signIn;

	public SignInConfirmListener(SignInDialog signIn) {
		this.signIn = signIn;
	}

	@Override
	public void onClick(View v) {
		signIn.dialog.dismiss();
		RequestManager.getInstance().queryTaskMoney(10000005, -1);
	}
}
