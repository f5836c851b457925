/*
 * Closes whatever Activity it was built with when its view is tapped; MyNameCardEdit attaches it
 * to the title back image.
 */
package com.galmeto.meshow.main.mynamecard;

import android.app.Activity;
import android.view.View;

/**
 * Title back button: closes the screen.
 */
final class BackClickListener implements View.OnClickListener {
	private final Activity activity;

	BackClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
