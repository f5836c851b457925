package com.galmeto.meshow.dynamic;

import android.view.View;

/**
 * Title back button of UserDynamicList: closes the list.
 */
final class UserBackClickListener implements View.OnClickListener {
	private final UserDynamicList activity;

	UserBackClickListener(UserDynamicList activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
