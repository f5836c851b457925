/*
 * Clickable tail of the follow screen's retry text. A tap posts the loading state through the
 * handler and, if the fragment still holds its adapter (it is null after onDestroy), calls refresh
 * on it.
 */
package com.galmeto.meshow.main.follow;

import android.os.Message;
import android.text.style.ClickableSpan;
import android.view.View;

import com.galmeto.meshow.R;

final class RetrySpan extends ClickableSpan {
	private FollowHandler handler;

	RetrySpan(FollowHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public final void onClick(View view) {
		// show loading text
		final Message msg = handler.obtainMessage(FollowHandler.MSG_LOADING);
		msg.arg1 = R.string.kk_loading;
		handler.sendMessage(msg);
		
		if (handler.fragment.adapter != null) {
			handler.fragment.adapter.refresh();
		}
		
	}
}
