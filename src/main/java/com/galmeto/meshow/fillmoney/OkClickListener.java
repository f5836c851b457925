/*
 * Dialog button listener for PayecoActivity: any press finishes the activity, whatever button
 * index arrives in which.
 */
package com.galmeto.meshow.fillmoney;

import android.content.DialogInterface;

final class OkClickListener implements DialogInterface.OnClickListener {
	private PayecoActivity activity;

	OkClickListener(PayecoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
