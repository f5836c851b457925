/*
 * Starts speech input through the chat bar when the record close button is tapped.
 */
package com.galmeto.meshow.room;

import android.view.View;

final class SendClickListener implements View.OnClickListener{

	private ChatInputBar chatBar;

	SendClickListener(ChatInputBar chatBar) {
		this.chatBar = chatBar;
	}

	@Override
	public final void onClick(View v) {
		this.chatBar.startVoiceInput();
	}
}
