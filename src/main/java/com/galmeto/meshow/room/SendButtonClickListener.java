package com.galmeto.meshow.room;

import android.view.View;

import com.galmeto.meshow.R;
import com.galmeto.meshow.account.ApiUrls;

/**
 * The send button: sends the typed text to the chosen member (public or private, as
 * ChatRoom.getChatType says) or to everyone. Guests get the login pop. With nothing typed, the
 * record button (tag kk_room_send_record) shows the hold-to-talk bar instead, and a second tap
 * brings the text box back (ChatInputBar.resetToRecordButton).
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
		if (text.length() == 0 && room.getString(R.string.kk_room_send_record).equals(v.getTag())) {
			v.setTag(room.getString(R.string.kk_room_send_text));
			chatBar.chatEdit.setVisibility(View.GONE);
			chatBar.recordText.setVisibility(View.VISIBLE);
			return;
		}
		if (text.length() == 0) {
			// the second tap: the text box again
			chatBar.resetToRecordButton();
		}
		if (text.length() == 0 || room.messageManager == null) {
			return;
		}
		if (room.messageManager.sendMessage(ApiUrls.buildChatMsg(room.getChatType(), room.getChatTo().userId, text))) {
			chatBar.clearInput(false);
		}
	}
}
