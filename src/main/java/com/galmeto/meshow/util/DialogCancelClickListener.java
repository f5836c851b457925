package com.galmeto.meshow.util;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Closes the dialog; when finishActivity is set, the activity that showed it finishes too.
 */
public final class DialogCancelClickListener implements DialogInterface.OnClickListener {
	private final boolean finishActivity;
	private final Activity activity;

	public DialogCancelClickListener(boolean finishActivity, Activity activity) {
		this.finishActivity = finishActivity;
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (finishActivity) {
			activity.finish();
		}
	}
}
