package com.galmeto.meshow.fillmoney;

import android.view.View;
import android.widget.AdapterView;

final class FillMoneyCardTypeListener implements AdapterView.OnItemClickListener {
	private FillMoney activity;

	FillMoneyCardTypeListener(FillMoney activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// with a known carrier (cardType 1..3) only its own card type is listed
		int payType = activity.cardType == 0 ? position : activity.cardType - 1;
		activity.showNumberGrid(payType);
	}
}
