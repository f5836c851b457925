/*
 * Dialog button listener for PaymentUnionPay that sends the user to the market page of the
 * UnionPay plugin.
 */
package com.galmeto.meshow.fillmoney;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.galmeto.meshow.R;
import com.galmeto.meshow.account.ApiUrls;

final class PluginDownloadListener implements DialogInterface.OnClickListener {
	private PaymentUnionPay activity;

	PluginDownloadListener(PaymentUnionPay activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The dialog is dismissed before the market opens, so it does not stay on top behind the
		// market or the toast.
		dialog.dismiss();
		// the UnionPay plugin comes from the market
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.unionpay.uppay"));
		// With no app to handle market links, startActivity throws ActivityNotFoundException; the
		// catch shows a toast instead of letting it crash.
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			ApiUrls.showToastResId(activity, R.string.unionpay_need_plugin);
		}
	}
}
