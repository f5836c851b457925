/*
 * Retry link that RetryMessageHandler puts on the count error text; a tap calls refreshCount on
 * the handler's CategoryFragment.
 */
package com.galmeto.meshow.main.liveroom;

import android.text.style.ClickableSpan;
import android.view.View;

final class RetryLoginSpan extends ClickableSpan {
	private RetryMessageHandler owner;

	RetryLoginSpan(RetryMessageHandler paramRetryMessageHandler) {
		owner = paramRetryMessageHandler;
	}

	@Override
	public final void onClick(View paramView) {
		owner.room.refreshCount();
	}
}
