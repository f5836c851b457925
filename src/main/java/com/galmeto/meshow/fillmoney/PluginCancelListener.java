/*
 * Dialog button listener that only dismisses the dialog, leaving the PaymentUnionPay screen open
 * and its state unchanged.
 */
package com.galmeto.meshow.fillmoney;

import android.content.DialogInterface;

final class PluginCancelListener implements DialogInterface.OnClickListener {
	private PaymentUnionPay activity;

	PluginCancelListener(PaymentUnionPay activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
