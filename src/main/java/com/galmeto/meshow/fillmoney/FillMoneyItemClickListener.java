/*
 * Fills FillMoney's custom amount field from the preset array that matches payType. Type 0 uses
 * cmccValues, 1 uses unicomValues and 2 uses dianxinValues, indexed by grid position.
 */
package com.galmeto.meshow.fillmoney;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

final class FillMoneyItemClickListener implements OnItemClickListener {
	private FillMoney activity;
	FillMoneyItemClickListener(FillMoney activity) {
		this.activity = activity;
	}
	@Override
	public final void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
		activity.customPayEdit.clearFocus();
		// For any other payType, focus is still cleared but the text stays as it was.
		if( activity.payType == 0 )
			activity.customPayEdit.setText(activity.cmccValues[arg2]);
		else if( activity.payType == 1 )
			activity.customPayEdit.setText(activity.unicomValues[arg2]);
		else if( activity.payType == 2 )
			activity.customPayEdit.setText(activity.dianxinValues[arg2]);
	}
}
