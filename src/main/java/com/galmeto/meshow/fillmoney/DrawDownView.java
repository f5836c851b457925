package com.galmeto.meshow.fillmoney;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * A text field with a drop-down of fixed choices: the list always offers every choice, whatever
 * text the field shows.
 */
public class DrawDownView extends AutoCompleteTextView {
	public DrawDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void performFiltering(CharSequence text, int keyCode) {
		super.performFiltering("", keyCode);
	}
}
