/*
 * Back button of PayecoActivity: each click finishes the held activity, with no check of its state
 * first.
 */
package com.galmeto.meshow.fillmoney;

import android.view.View;

final class PayecoBackClickListener implements View.OnClickListener {
	private PayecoActivity activity;

	PayecoBackClickListener(PayecoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
