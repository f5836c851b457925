/*
 * Next button of FillMoney2: each click passes the held activity to the static FillMoney2.goNext,
 * which does the work.
 */
package com.galmeto.meshow.fillmoney;

import android.view.View;

final class FillMoney2NextListener implements View.OnClickListener {
	private FillMoney2 activity;

	FillMoney2NextListener(FillMoney2 activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		FillMoney2.goNext(activity);
	}
}
