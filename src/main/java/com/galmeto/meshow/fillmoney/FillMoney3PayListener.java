/*
 * Pay button of FillMoney3: each click passes the held activity to the static FillMoney3.startPay,
 * which does the work.
 */
package com.galmeto.meshow.fillmoney;

import android.view.View;

final class FillMoney3PayListener implements View.OnClickListener {
	private FillMoney3 activity;

	FillMoney3PayListener(FillMoney3 activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		FillMoney3.startPay(activity);
	}
}
