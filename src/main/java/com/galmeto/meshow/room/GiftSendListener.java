package com.galmeto.meshow.room;

import com.galmeto.meshow.account.ApiUrls;
import com.galmeto.meshow.room.gift.GiftItem;
import com.galmeto.meshow.room.webkit.RoomMember;

/**
 * Sends the chosen gift to the room server and closes the gift pop. The server answers with the
 * gift line for the whole room, or with "not enough money" (onError 20020111).
 */
public final class GiftSendListener {
	private final ChatRoom room;

	GiftSendListener(ChatRoom room) {
		this.room = room;
	}

	public final boolean onSend(GiftItem gift, int count, RoomMember to) {
		if (room.messageManager == null
				|| !room.messageManager.sendMessage(ApiUrls.buildGiftMsg(gift.giftId, to.userId, count))) {
			return false;
		}
		room.popLayer.dismiss();
		return true;
	}
}
