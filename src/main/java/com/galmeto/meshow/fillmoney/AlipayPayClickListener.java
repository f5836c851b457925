/*
 * Sends taps on the Alipay pay button to AlipayActivity.submitPayment, passing along the activity
 * this listener was built with.
 */
package com.galmeto.meshow.fillmoney;

import android.view.View;

final class AlipayPayClickListener implements android.view.View.OnClickListener{
	private AlipayActivity activity;
	AlipayPayClickListener(AlipayActivity activity) 
	{
		this.activity = activity;
	}
	@Override
	public final void onClick(View view) {
		AlipayActivity.submitPayment(activity);
	}
}
