/*
 * Dialog button handler that only dismisses the clicked dialog; the fragment passed to the
 * constructor is not kept.
 */
package com.galmeto.meshow.main.mynamecard;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {

	DialogDismissListener(NameCardFragment fg) {
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
    	dialog.dismiss();
	}

}
