/*
 * Click listener that calls selectWoman on the RegisterSuccess screen when its view is tapped.
 */
package com.galmeto.meshow.account;

import android.view.View;

final class RegisterSuccessSecondClickListener implements View.OnClickListener {
	private RegisterSuccess activity;
	
	RegisterSuccessSecondClickListener(RegisterSuccess activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(View v) {
		activity.selectWoman();
	}
}
