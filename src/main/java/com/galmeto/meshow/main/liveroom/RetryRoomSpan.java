/*
 * Clickable tail of the category loading error that RetryMessageHandler sets for message 1; a tap
 * calls refreshCategories on the fragment.
 */
package com.galmeto.meshow.main.liveroom;

import android.text.style.ClickableSpan;
import android.view.View;

final class RetryRoomSpan extends ClickableSpan {
	private RetryMessageHandler owner;

	RetryRoomSpan(RetryMessageHandler paramRetryMessageHandler) {
		owner = paramRetryMessageHandler;
	}

	@Override
	public final void onClick(View paramView) {
		owner.room.refreshCategories();
	}
}
