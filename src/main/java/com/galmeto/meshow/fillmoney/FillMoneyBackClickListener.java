/*
 * Back button of FillMoney: the first tap closes an open card-type dropdown, and only a tap with
 * no dropdown open finishes the activity.
 */
package com.galmeto.meshow.fillmoney;

import android.view.View;

final class FillMoneyBackClickListener implements View.OnClickListener {
	private FillMoney activity;
	FillMoneyBackClickListener(FillMoney activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(View view) {
		if( activity.cardTypeView.isPopupShowing() ){
			activity.cardTypeView.dismissDropDown();
		}else{
			activity.finish();
		}
	}
}
