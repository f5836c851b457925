package com.galmeto.meshow.room;

import android.view.View;

/**
 * The emoticon button opens the emoticon panel (closing the more panel) or closes it.
 */
final class EmotionClickListener implements View.OnClickListener {
	private final ChatInputBar chatBar;

	EmotionClickListener(ChatInputBar chatBar) {
		this.chatBar = chatBar;
	}

	@Override
	public final void onClick(View v) {
		if (!chatBar.hideEmoIfShown()) {
			chatBar.hideMoreIfShown();
			chatBar.promptLogin();
			chatBar.emoView.setVisibility(View.VISIBLE);
		}
	}
}
