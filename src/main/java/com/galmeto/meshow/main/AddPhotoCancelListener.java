package com.galmeto.meshow.main;

import android.content.DialogInterface;

/**
 * Cancel button of the add-photo dialog: only closes the dialog.
 */
final class AddPhotoCancelListener implements DialogInterface.OnClickListener {

	AddPhotoCancelListener(NameCard card) {
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
