/*
 * Keeps the register screen's account field free of characters that UserRegister.stripIllegalChars
 * removes, rewriting the field as the user types.
 */
package com.galmeto.meshow.account;

import android.text.Editable;
import android.text.TextWatcher;

final class AccountTextWatcher implements TextWatcher {
	private UserRegister activity;
	
	AccountTextWatcher(UserRegister activity) {
		this.activity = activity;
	}

	@Override
	public final void onTextChanged(CharSequence s, int start,
			int before, int count) {
		StringBuilder sb = new StringBuilder(activity.accountEdit
				.getText().toString());
		String result = UserRegister.stripIllegalChars(sb.toString());
		// Rewriting only when stripping changed something ends the loop: setText calls this method
		// again, and that pass finds nothing left to strip.
		if (!sb.toString().equals(result)) {
			activity.accountEdit.setText(result);
			// The cursor is put at the end of the cleaned text.
			activity.accountEdit.setSelection(result.length());
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start,
			int count, int after) { // do nothing
	}

	@Override
	public final void afterTextChanged(Editable s) { // do nothing
	}
}
