/*
 * Back listener for FillMoney2 that needs two clicks to leave while the card-value list is
 * showing; with the list closed, one click finishes the activity.
 */
package com.galmeto.meshow.fillmoney;

import android.view.View;

final class FillMoney2BackListener implements View.OnClickListener {
	private FillMoney2 activity;

	FillMoney2BackListener(FillMoney2 activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// an open card-value dropdown closes first
		if (activity.cardMoneyView.isPopupShowing()) {
			activity.cardMoneyView.dismissDropDown();
		} else {
			activity.finish();
		}
	}
}
