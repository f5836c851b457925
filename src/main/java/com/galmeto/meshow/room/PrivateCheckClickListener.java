package com.galmeto.meshow.room;

import android.view.View;

/**
 * The private box: toggles private chat to the current target.
 */
final class PrivateCheckClickListener implements View.OnClickListener {
	private final ChatInputBar chatBar;

	PrivateCheckClickListener(ChatInputBar chatBar) {
		this.chatBar = chatBar;
	}

	@Override
	public final void onClick(View v) {
		chatBar.setChatTarget(null, chatBar.isPrivateChecked() ? 0 : 1);
	}
}
