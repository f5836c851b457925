/*
 * Closes the dialog it was built with when its button is clicked; the chat bar argument is not
 * stored.
 */
package com.galmeto.meshow.room;

import android.app.Dialog;
import android.view.View;

final class DialogCloseClickListener implements View.OnClickListener {

	private final Dialog dialog;

	DialogCloseClickListener(ChatInputBar chatBar, Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		this.dialog.dismiss();
	}
}
