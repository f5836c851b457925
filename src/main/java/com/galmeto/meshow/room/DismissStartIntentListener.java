/*
 * Confirm-button handler for the gift-privilege dialog. It dismisses the dialog and, if a target
 * intent was given, starts it.
 */
package com.galmeto.meshow.room;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

final class DismissStartIntentListener implements View.OnClickListener {
	private final Dialog dialog;
	private final Intent okIntent;
	private final Context context;
	private final int reqCode;
	
	DismissStartIntentListener(Dialog dialog, Intent okIntent, Context context, int reqCode) {
		this.dialog = dialog;
		this.okIntent = okIntent;
		this.context = context;
		this.reqCode = reqCode;
	}
	
	@Override
	public void onClick(View view) {
		dialog.dismiss();

		// A null intent, as in the default gift case or after a failed class lookup, makes the
		// button only close the dialog.
		if (okIntent != null) {
			// A result is requested only from a ChatRoom with a nonzero code, e.g. 2 for Shop.
			// Code 0 or any other context uses a plain start.
			if (context instanceof ChatRoom && reqCode != 0) {
				((Activity)context).startActivityForResult(okIntent, reqCode);
			} else {
				context.startActivity(okIntent);
			}
		} 
	}
}
