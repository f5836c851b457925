package com.galmeto.meshow.util;

import android.content.Context;
import android.content.DialogInterface;

/**
 * OK button of a plain dialog: closes the dialog.
 */
public final class DialogDismissClickListener implements DialogInterface.OnClickListener {
	public DialogDismissClickListener(Context context) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
