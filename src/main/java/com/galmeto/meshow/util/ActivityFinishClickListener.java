package com.galmeto.meshow.util;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Closes the dialog and finishes the activity that showed it.
 */
public final class ActivityFinishClickListener implements DialogInterface.OnClickListener {
	private final Activity activity;

	public ActivityFinishClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
