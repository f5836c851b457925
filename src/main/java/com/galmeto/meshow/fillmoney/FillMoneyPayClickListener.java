/*
 * Sends taps on the FillMoney pay button to FillMoney.goNext, passing the bound activity.
 */
package com.galmeto.meshow.fillmoney;

import android.view.View;

final class FillMoneyPayClickListener implements android.view.View.OnClickListener {
	private FillMoney activity;
	FillMoneyPayClickListener(FillMoney activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(View view) {
		FillMoney.goNext(activity);
	}
}
