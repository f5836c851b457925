/*
 * Back button of FillMoney3: each click finishes the held activity, with no check of its state
 * first.
 */
package com.galmeto.meshow.fillmoney;

import android.view.View;

final class FillMoney3BackListener implements View.OnClickListener {
	private FillMoney3 activity;

	FillMoney3BackListener(FillMoney3 activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
