package com.galmeto.meshow.room;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.galmeto.meshow.R;
import com.galmeto.meshow.account.ApiUrls;

/**
 * The room's main-thread messages: 2 guest pop, 3 force exit (arg1 type, obj text), 5 fatal
 * error (arg1 text id), 7 toast (arg1 text id), 8 viewer count, 16/17 unread private dot on/off,
 * 50/51 hide/show the chat bar, 53 member list refresh, 112 hide the back button, 128 not enough
 * money, 256 the guest's time is up.
 */
final class RoomHandler extends Handler {
	private final ChatRoom room;

	RoomHandler(ChatRoom room) {
		super(Looper.getMainLooper());
		this.room = room;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (room.isFinishing()) {
			return;
		}
		switch (msg.what) {
		case 2:
		case 256:
			room.showChatPop();
			break;
		case 3:
			if (room.loadingDialog != null) {
				room.loadingDialog.dismiss();
			}
			RoomDialogs.showForceExitDialog(room, room.roomId, (CharSequence) msg.obj, msg.arg1);
			break;
		case 5:
			if (room.loadingDialog != null) {
				room.loadingDialog.dismiss();
			}
			ApiUrls.showMessageDialog(room, msg.arg1 != 0 ? msg.arg1 : R.string.kk_room_not_connected);
			break;
		case 7:
			ApiUrls.showToastResId(room, msg.arg1);
			break;
		case 8:
			room.viewerTabText.setText(room.getString(R.string.kk_room_tab_viewer, String.valueOf(room.roomMemTotalCount)));
			break;
		case 16:
			room.privateMsgDot.setBackgroundResource(R.drawable.kk_room_private_msg_dot);
			break;
		case 17:
			room.privateMsgDot.setBackgroundDrawable(null);
			break;
		case 50:
			ChatRoom.hideChatBar(room);
			break;
		case 51:
			room.showChatBar();
			break;
		case 53:
			if (room.messageManager != null) {
				room.messageManager.sendMessage(ApiUrls.buildRoomRangeMsg(0, 10));
			}
			break;
		case 112:
			room.backButton.setVisibility(View.GONE);
			break;
		case 128:
			ChatRoom.showNotEnoughMoney(room);
			break;
		default:
			break;
		}
	}
}
