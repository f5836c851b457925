package com.galmeto.meshow.room;

import android.view.View;

import com.galmeto.meshow.account.ApiUrls;

/**
 * The send button: sends the typed text to the chosen member (public or private, as
 * ChatRoom.getChatType says) or to everyone. Guests get the login pop.
 */
final class SendButtonClickListener implements View.OnClickListener {
	private final ChatInputBar chatBar;

	SendButtonClickListener(ChatInputBar chatBar) {
		this.chatBar = chatBar;
	}

	@Override
	public final void onClick(View v) {
		ChatRoom room = chatBar.room;
		if (room == null) {
			return;
		}
		if (room.isVisitor) {
			room.showChatPop();
			return;
		}
		String text = chatBar.chatEdit.getText().toString().trim();
		if (text.length() == 0 || room.messageManager == null) {
			return;
		}
		if (room.messageManager.sendMessage(ApiUrls.buildChatMsg(room.getChatType(), room.getChatTo().userId, text))) {
			chatBar.clearInput(false);
		}
	}
}
