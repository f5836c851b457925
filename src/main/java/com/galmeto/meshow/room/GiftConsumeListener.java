package com.galmeto.meshow.room;

import com.galmeto.meshow.room.gift.GiftItem;

/**
 * Asked before a gift is spent: a gift that needs a privilege the user lacks shows what it needs
 * (RoomDialogs.showGiftLimitDialog) instead of being sent.
 */
public final class GiftConsumeListener {
	private final ChatRoom room;

	GiftConsumeListener(ChatRoom room) {
		this.room = room;
	}

	public final boolean onConsume(GiftItem gift) {
		if (RoomDialogs.checkRoomPermission(gift.limit)) {
			RoomDialogs.showGiftLimitDialog(room, gift.limit, room.roomId);
			return false;
		}
		return true;
	}
}
