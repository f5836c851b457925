/*
 * Click listener that closes the RegisterSuccess screen by finishing the activity.
 */
package com.galmeto.meshow.account;

import android.view.View;

final class RegisterSuccessFinishListener implements View.OnClickListener {
	private RegisterSuccess activity;
	
	RegisterSuccessFinishListener(RegisterSuccess activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
