/*
 * Button handler of the room-limit dialog for msgId 0. It finishes the given Activity and does
 * nothing when that Activity is null.
 */
package com.galmeto.meshow.room;

import android.app.Activity;
import android.content.DialogInterface;

final class FinishOnlyListener implements DialogInterface.OnClickListener {
	private final Activity activity;
	
	FinishOnlyListener(Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		if (activity != null) {
			activity.finish();
		}
	}
}
