/*
 * Dialog button listener for AlipayActivity: any press finishes the activity, whatever button
 * index arrives in which.
 */
package com.galmeto.meshow.fillmoney;

import android.content.DialogInterface;

final class PayFailListener implements DialogInterface.OnClickListener {
	private AlipayActivity activity;

	PayFailListener(AlipayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
