/*
 * Back button listener for AlipayActivity: each click finishes the activity it was built with,
 * closing that screen.
 */
package com.galmeto.meshow.fillmoney;

import android.view.View;

final class BackClickListener2 implements View.OnClickListener {
	private AlipayActivity activity;

	BackClickListener2(AlipayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
