/*
 * Dialog-button handler that finishes the context when it is an Activity. It is the cancel action
 * of the buy-VIP prompt in showForceExitDialog.
 */
package com.galmeto.meshow.room;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

final class ExitContextListener implements DialogInterface.OnClickListener {
	private final Context context;
	
	ExitContextListener(Context context) {
		this.context = context;
	}
	
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		if (context != null && context instanceof Activity) {
			((Activity)context).finish();
		}
	}
}
