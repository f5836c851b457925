package com.galmeto.meshow.room;

import com.galmeto.meshow.room.poplayout.PopLayoutController;

/**
 * While the room menu shows, the back button stays.
 */
final class PopShowListener implements PopLayoutController.OnShowListener {
	private final ChatRoom room;

	PopShowListener(ChatRoom room) {
		this.room = room;
	}

	@Override
	public final void onShow() {
		room.handler.removeMessages(112);
	}
}
