package com.galmeto.meshow.room;

import android.view.View;

/**
 * The more button opens the more panel (closing the emoticons) or closes it.
 */
final class MoreClickListener implements View.OnClickListener {
	private final ChatInputBar chatBar;

	MoreClickListener(ChatInputBar chatBar) {
		this.chatBar = chatBar;
	}

	@Override
	public final void onClick(View v) {
		if (!chatBar.hideMoreIfShown()) {
			chatBar.hideEmoIfShown();
			chatBar.promptLogin();
			chatBar.moreView.setVisibility(View.VISIBLE);
		}
	}
}
