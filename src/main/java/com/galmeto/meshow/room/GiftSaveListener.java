package com.galmeto.meshow.room;

import com.galmeto.meshow.SettingManager;

/**
 * Once a gift has been sent, the first-gift hint over the room is no longer shown.
 */
public final class GiftSaveListener {
	GiftSaveListener(ChatRoom room) {
	}

	public final void onSave() {
		if (SettingManager.getInstance().isChatRoomGiftFirst()) {
			SettingManager.getInstance().setChatRoomGiftFirst(false);
		}
	}
}
