package com.galmeto.meshow.room;

import android.widget.PopupWindow;

/**
 * When the room menu closes, the back button is hidden again after three seconds.
 */
final class PopCloseListener implements PopupWindow.OnDismissListener {
	private final ChatRoom room;

	PopCloseListener(ChatRoom room) {
		this.room = room;
	}

	@Override
	public final void onDismiss() {
		if (room.handler != null) {
			room.handler.sendEmptyMessageDelayed(112, 3000);
		}
	}
}
