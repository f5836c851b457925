/*
 * Click handler that shows the female icon as pressed and the male icon as normal, then stores sex
 * value 0 through the owner's nameCardHandler.
 */
package com.galmeto.meshow.main.mynamecard;

import android.view.View;
import android.widget.ImageView;

import com.galmeto.meshow.R;

final class FemaleSexClickListener implements View.OnClickListener {
	private MyNameCardEdit owner;
	private final ImageView maleIcon;
	private final ImageView femaleIcon;
	
	FemaleSexClickListener(MyNameCardEdit activity, ImageView male, ImageView female) {
		owner = activity;
		maleIcon = male;
		femaleIcon = female;
	}
	
	@Override
	public final void onClick(View v) {
		maleIcon.setImageResource(R.drawable.kk_sex_normol);
		femaleIcon.setImageResource(R.drawable.kk_sex_press);
		owner.nameCardHandler.setSex(0);
	}
}
