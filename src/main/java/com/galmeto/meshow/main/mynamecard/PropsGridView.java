package com.galmeto.meshow.main.mynamecard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The name card's props grid, also the recharge screens' amount grid. Inside a ScrollView it takes
 * the height of all its rows.
 */
public class PropsGridView extends GridView {

	public PropsGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
