/*
 * Keeps the announcement screen's remaining-character label in step with its text. After each edit
 * it shows 50 minus the current length, so 12 typed characters show 38.
 */
package com.galmeto.meshow.room;

import android.text.Editable;
import android.text.TextWatcher;

import com.galmeto.meshow.R;

final class AnnouncementTextWatcher implements TextWatcher {

	private RoomAnnouncementActivity activity;

	AnnouncementTextWatcher(RoomAnnouncementActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public final void afterTextChanged(Editable s) {
		if (s != null) {
			// Nothing here caps the length, so text longer than 50 characters yields a negative
			// count.
			int left = 50 - s.length();
			this.activity.leftCountText.setText(this.activity.getString(
					R.string.kk_room_notice_str_left, new Object[] { Integer
							.valueOf(left) }));
		}

	}
}
