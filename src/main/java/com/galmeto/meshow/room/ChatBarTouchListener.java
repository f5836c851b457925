/*
 * Closes the extra panel on a touch of the bar's root view, or else the emoticon panel, and
 * consumes the touch only when one of them was hidden.
 */
package com.galmeto.meshow.room;

import android.view.MotionEvent;
import android.view.View;

final class ChatBarTouchListener implements View.OnTouchListener {

	private ChatInputBar chatBar;

	ChatBarTouchListener(ChatInputBar chatBar) {
		this.chatBar = chatBar;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		return this.chatBar.hideMoreIfShown()
				|| this.chatBar.hideEmoIfShown();
	}
}
