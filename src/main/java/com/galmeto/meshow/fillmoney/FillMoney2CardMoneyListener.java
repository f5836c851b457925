package com.galmeto.meshow.fillmoney;

import android.view.View;
import android.widget.AdapterView;

final class FillMoney2CardMoneyListener implements AdapterView.OnItemClickListener {
	private FillMoney2 activity;

	FillMoney2CardMoneyListener(FillMoney2 activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// the card value is the number in the chosen entry, e.g. "50元" is 50
		String digits = String.valueOf(parent.getItemAtPosition(position)).replaceAll("\\D", "");
		if (digits.length() > 0)
			activity.cardMoney = Integer.parseInt(digits);
	}
}
