/*
 * Close-button handler for a dialog. It dismisses the dialog, then finishes the hosting screen
 * when the given context is an Activity.
 */
package com.galmeto.meshow.room;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

final class DismissAndFinishListener implements View.OnClickListener {
	private final Dialog dialog;
	private final Context context;
	
	DismissAndFinishListener(Dialog dialog, Context context) {
		this.dialog = dialog;
		this.context = context;
	}
	
	@Override
	public void onClick(View view) {
		dialog.dismiss();

		// A null or non-Activity context only dismisses the dialog and finishes nothing.
		if (context != null && context instanceof Activity) {
			((Activity)context).finish();
		}
	}
}
