/*
 * Dialog button listener for PaymentUnionPay that asks RequestManager again for the balance of
 * roomId, then shows a progress dialog while the answer is awaited.
 */
package com.galmeto.meshow.fillmoney;

import android.content.DialogInterface;

import com.galmeto.meshow.R;
import com.galmeto.meshow.manager.RequestManager;

final class RetryDialogListener implements DialogInterface.OnClickListener {
	private PaymentUnionPay activity;

	RetryDialogListener(PaymentUnionPay activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// without an order id only the balance can be asked again
		RequestManager.getInstance().refreshMoney(activity.roomId);
		activity.showProgressDialog(R.string.unionpay_is_success_get_meshow_money);
	}
}
