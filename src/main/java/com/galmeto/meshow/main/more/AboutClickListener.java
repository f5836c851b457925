/*
 * Opens the About screen on each tap, building the intent from the owning SettingFragment's
 * current activity.
 */
package com.galmeto.meshow.main.more;

import android.content.Intent;
import android.view.View;

/**
 * 关于按钮点击监听
 */
final class AboutClickListener implements View.OnClickListener {

	private SettingFragment owner;

	AboutClickListener(SettingFragment thiz) {
		owner = thiz;
	}

	@Override
	public final void onClick(View v) {
		owner.startActivity(new Intent(owner.getActivity(), About.class));
	}
}
