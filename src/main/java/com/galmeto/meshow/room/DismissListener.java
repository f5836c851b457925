/*
 * Click handler that only dismisses the given dialog; it serves as the cancel button of the
 * gift-privilege dialog.
 */
package com.galmeto.meshow.room;

import android.app.Dialog;
import android.view.View;

final class DismissListener implements View.OnClickListener {
	private final Dialog dialog;
	
	DismissListener(Dialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
