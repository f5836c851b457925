/*
 * Next button of the PaymentUnionPay screen: each click submits that screen's order through its
 * static submitOrder.
 */
package com.galmeto.meshow.fillmoney;

import android.view.View;

final class NextClickListener implements View.OnClickListener {
	private PaymentUnionPay activity;

	NextClickListener(PaymentUnionPay activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		PaymentUnionPay.submitOrder(activity);
	}
}
