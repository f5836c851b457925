/*
 * Retry button of an Alipay dialog: asks RequestManager to refresh the balance for the activity's
 * roomId again.
 */
package com.galmeto.meshow.fillmoney;

import android.content.DialogInterface;

import com.galmeto.meshow.manager.RequestManager;

final class AlipayRetryClickListener implements DialogInterface.OnClickListener {
	private AlipayActivity activity;
	AlipayRetryClickListener(AlipayActivity activity) 
	{
		this.activity = activity;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		RequestManager.getInstance().refreshMoney(activity.roomId);
	}
}
