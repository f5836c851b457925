/*
 * Puts the preset UnionPay amount at the tapped grid position into the activity's custom amount
 * field, clearing its focus first; the array must have an entry for every grid position.
 */
package com.galmeto.meshow.fillmoney;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

final class UnionPayAmountItemClickListener implements OnItemClickListener {
	private final String[] amounts;
	private PaymentUnionPay activity;
	
	UnionPayAmountItemClickListener(PaymentUnionPay activity, final String[] amounts) {
		this.activity = activity;
		this.amounts = amounts;
	}
	@Override
	public final void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		activity.customMoneyEdit.clearFocus();
		activity.customMoneyEdit.setText(amounts[arg2]);
	}
}
