/*
 * Cancel-button handler of the confirm prompt in showRoomLimitDialog. It finishes the Activity
 * that showed the prompt, unless that Activity is null.
 */
package com.galmeto.meshow.room;

import android.app.Activity;
import android.content.DialogInterface;

final class FinishActivityListener implements DialogInterface.OnClickListener {
	private final Activity activity;
	
	FinishActivityListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		if (activity != null && activity instanceof Activity) {
			((Activity)activity).finish();
		}
	}
}
