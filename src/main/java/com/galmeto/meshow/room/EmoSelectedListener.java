package com.galmeto.meshow.room;

/**
 * A picked emoticon is inserted at the cursor as "[x_<name>]", the form EmoticonHelper reads.
 */
final class EmoSelectedListener implements EmoSelectCallback {
	private final ChatInputBar chatBar;

	EmoSelectedListener(ChatInputBar chatBar) {
		this.chatBar = chatBar;
	}

	@Override
	public final void onEmoticonSelected(String emoCode) {
		int index = Math.max(chatBar.chatEdit.getSelectionStart(), 0);
		chatBar.chatEdit.getText().insert(index, "[x_" + emoCode + "]");
	}
}
