/*
 * Back button listener for PaymentUnionPay: each click finishes the activity it was built with,
 * closing that screen.
 */
package com.galmeto.meshow.fillmoney;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
	private PaymentUnionPay activity;

	BackClickListener(PaymentUnionPay activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
