/*
 * Asks the chat bar to refresh its send button after every change to the chat text.
 */
package com.galmeto.meshow.room;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Typing switches the send button between send and record.
 */
final class ChatEditTextWatcher implements TextWatcher {
	private final ChatInputBar chatBar;

	ChatEditTextWatcher(ChatInputBar chatBar) {
		this.chatBar = chatBar;
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Runs after each edit, typed or inserted by code such as an emoticon, so the button follows
	 * the current text.
	 */
	@Override
	public final void afterTextChanged(Editable s) {
		chatBar.updateSendButton();
	}
}
