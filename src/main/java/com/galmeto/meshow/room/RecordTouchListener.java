/*
 * Screens a finger-down on the chat edit box. It consumes the touch while the room animates, for a
 * logged-out user (sent to login) or on a first chat (civilization dialog). Otherwise it closes
 * open panels and returns false so the edit box still gets the touch.
 */
package com.galmeto.meshow.room;

import android.view.MotionEvent;
import android.view.View;

import com.galmeto.meshow.SettingManager;

final class RecordTouchListener implements View.OnTouchListener{

	private ChatInputBar chatBar;

	RecordTouchListener(ChatInputBar chatBar) {
		this.chatBar = chatBar;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		// 0 is ACTION_DOWN; moves and releases always pass through.
		if (event.getAction() == 0) {
			if (chatBar.room.isAnimating()) {
				return true;
			}

			if (SettingManager.getInstance().isLoggedOut()) {
				this.chatBar.gotoLogin();
				return true;
			}

			if (SettingManager.getInstance().isChatFirst()) {
				SettingManager.getInstance().setChatFirst(false);
				this.chatBar.showCivilizationDialog();
				return true;
			}

			if (this.chatBar.emoView.isShown()) {
				this.chatBar.emoView.hide();
			}

			if (this.chatBar.moreView.isShown()) {
				this.chatBar.moreView.setVisibility(8);
			}
		}

		return false;
	}
	
}
