package com.galmeto.meshow.util;

import android.content.Context;
import android.content.DialogInterface;

/**
 * OK button of a message dialog: closes the dialog.
 */
public final class DialogOkClickListener implements DialogInterface.OnClickListener {
	public DialogOkClickListener(Context context) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
