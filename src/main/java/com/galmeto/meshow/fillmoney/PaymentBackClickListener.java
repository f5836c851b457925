/*
 * Back button of PaymentMethods: each click finishes the held activity, with no check of its state
 * first.
 */
package com.galmeto.meshow.fillmoney;

import android.view.View;

final class PaymentBackClickListener implements View.OnClickListener {
	private PaymentMethods activity;

	PaymentBackClickListener(PaymentMethods activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
