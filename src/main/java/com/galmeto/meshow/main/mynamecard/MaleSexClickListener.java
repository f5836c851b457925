/*
 * Click handler that shows the male icon as pressed and the female icon as normal, then stores sex
 * value 1 through the owner's nameCardHandler.
 */
package com.galmeto.meshow.main.mynamecard;

import android.view.View;
import android.widget.ImageView;

import com.galmeto.meshow.R;

final class MaleSexClickListener implements View.OnClickListener {
	private MyNameCardEdit owner;
	private final ImageView maleIcon;
	private final ImageView femaleIcon;
	
	MaleSexClickListener(MyNameCardEdit activity, ImageView male, ImageView female) {
		owner = activity;
		maleIcon = male;
		femaleIcon = female;
	}

	@Override
	public final void onClick(View v) {
		maleIcon.setImageResource(R.drawable.kk_sex_press);
		femaleIcon.setImageResource(R.drawable.kk_sex_normol);
		
		owner.nameCardHandler.setSex(1);
	}
}
