/*
 * Click listener that calls selectMan on the RegisterSuccess screen when its view is tapped.
 */
package com.galmeto.meshow.account;

import android.view.View;

final class RegisterSuccessFirstClickListener implements View.OnClickListener {
	private RegisterSuccess activity;
	
	RegisterSuccessFirstClickListener(RegisterSuccess activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.selectMan();		
	}
}
