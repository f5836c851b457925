package com.galmeto.meshow.room.mode;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

/**
 * Switches the room mode on its looper's thread. It holds layout.lock so onResume and onPause
 * never see a half-switched mode.
 */
final class LayoutModeHandler extends Handler {
	private RoomVideoChatLayout layout;

	LayoutModeHandler(RoomVideoChatLayout layout) {
		this.layout = layout;
	}

	static final int SET_ROOM_MODE = 0x01;

	@Override
	final public void handleMessage(Message msg) {
		switch (msg.what) {
		case SET_ROOM_MODE: {
			final int roomMode = msg.arg1;
			synchronized (layout.lock) {
				// A repeated mode value does nothing, so an active mode is never rebuilt by the
				// same value.
				if (layout.currentMode != roomMode) {
					// modes 0 and 3 use the same chat view, so only the mode value changes
					if ((layout.currentMode == 0 && roomMode == 3)
							|| (layout.currentMode == 3 && roomMode == 0)) {
						layout.currentMode = roomMode;
					} else {
						// Video needs a media address; the literal string "null" counts as
						// missing. Without one the current mode is kept.
						if (roomMode == 1 && (TextUtils.isEmpty(layout.mediaUrl) || layout.mediaUrl.equals("null"))) {
							return;
						}
						// The old mode is destroyed before the new one is built, since both use
						// the same root layout.
						if (layout.roomMode != null) {
							layout.roomMode.onDestroy();
						}
						switch (roomMode) {
						case 1: {
							final VideoRoomMode mode = new VideoRoomMode(layout);
							mode.startVideo(layout.mediaUrl);
							layout.roomMode = mode;
							layout.currentMode = roomMode;
							break;
						}
						case 0:
						case 3: {
							final MulChatRoomMode mode = new MulChatRoomMode(layout, layout.socketManager);
							mode.setAvatar(layout.avatar, layout.avatarUrl);
							if (layout.clickListener != null) {
								mode.setItemClickListener(layout.clickListener);
							}
							layout.roomMode = mode;
							layout.currentMode = roomMode;
							break;
						}
						case 2: {
							layout.roomMode = new PlaybackRoomMode(layout);
							layout.currentMode = roomMode;
							break;
						}
						}
					} // end if
				}
			} // end synchronized
			break;
		}
		}
	}
}
