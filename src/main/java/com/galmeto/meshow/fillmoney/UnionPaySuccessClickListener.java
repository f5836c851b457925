/*
 * Re-query button shown after a failed UnionPay balance check: asks RequestManager to query the
 * stored orderId and shows a progress dialog, which onMessage closes when a reply arrives.
 */
package com.galmeto.meshow.fillmoney;

import android.content.DialogInterface;

import com.galmeto.meshow.R;
import com.galmeto.meshow.manager.RequestManager;

final class UnionPaySuccessClickListener implements DialogInterface.OnClickListener {
	private PaymentUnionPay activity;
	UnionPaySuccessClickListener(PaymentUnionPay activity) 
	{
		this.activity = activity;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		RequestManager.getInstance().queryUnionPayMoney(activity.orderId);
		activity.showProgressDialog(R.string.unionpay_is_success_get_meshow_money);
	}
}
