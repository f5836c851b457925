/*
 * Sends taps on the Payeco pay button to PayecoActivity.requestOrder, passing the bound activity.
 */
package com.galmeto.meshow.fillmoney;

import android.view.View;

final class PayecoPayClickListener implements android.view.View.OnClickListener {
	private PayecoActivity activity;
	PayecoPayClickListener(PayecoActivity activity) 
	{
		this.activity = activity;
	}
	@Override
	public final void onClick(View view) {
		PayecoActivity.requestOrder(activity);
	}
}
