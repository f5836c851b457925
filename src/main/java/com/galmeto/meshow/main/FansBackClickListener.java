package com.galmeto.meshow.main;

import android.view.View;

/**
 * Title back button of FansOrFollows: closes the list.
 */
final class FansBackClickListener implements View.OnClickListener {
	private final FansOrFollows activity;

	FansBackClickListener(FansOrFollows activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
