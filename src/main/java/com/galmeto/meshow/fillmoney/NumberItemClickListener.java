/*
 * Copies the preset amount at the tapped grid position into the activity's custom amount field, so
 * the array given here must hold the same amounts, in the same order, as the grid adapter's.
 */
package com.galmeto.meshow.fillmoney;

import android.view.View;
import android.widget.AdapterView;

final class NumberItemClickListener implements AdapterView.OnItemClickListener {
	private final String[] numbers;

	private PayecoActivity activity;

	NumberItemClickListener(PayecoActivity activity,
			String[] numbers) {
		this.activity = activity;
		this.numbers = numbers;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view,
			int position, long id) {
		this.activity.customAmountEdit.clearFocus();
		this.activity.customAmountEdit.setText(numbers[position]);
	}
}
