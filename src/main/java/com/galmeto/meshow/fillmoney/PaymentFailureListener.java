/*
 * Dialog button listener for PaymentUnionPay: any press finishes the activity, whatever button
 * index arrives in which.
 */
package com.galmeto.meshow.fillmoney;

import android.content.DialogInterface;

final class PaymentFailureListener implements DialogInterface.OnClickListener {
	private PaymentUnionPay activity;

	PaymentFailureListener(PaymentUnionPay activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
