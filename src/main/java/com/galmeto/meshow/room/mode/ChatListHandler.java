/*
 * Applies chat list changes posted by ChatListAdapter. MSG_APPEND adds one MsgData, and
 * MSG_SETDATA replaces the contents with a List. Either way the chat list is made visible,
 * itemCount is synced and the adapter is notified. A payload of the wrong type is dropped.
 */
package com.galmeto.meshow.room.mode;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.List;

final class ChatListHandler extends Handler {
	private ChatListAdapter adapter;

	ChatListHandler(ChatListAdapter adapter) {
		this.adapter = adapter;
	}

	static final int MSG_APPEND = 0x1;
	static final int MSG_SETDATA = 0x2;

	@SuppressWarnings("unchecked")
	@Override
	final public void handleMessage(Message message) {
		switch (message.what) {
		case MSG_APPEND: {
			if (message.obj != null && message.obj instanceof MsgData) {
				if (!adapter.owner.chatListView.isShown()) {
					adapter.owner.chatListView.setVisibility(View.VISIBLE);
				}
				
				final MsgData dataObj = (MsgData) message.obj;
				adapter.dataList.appendData(dataObj);
				adapter.itemCount = adapter.dataList.size();
				adapter.notifyDataSetChanged();
			}
			break;
		}

		case MSG_SETDATA: {
			if (message.obj != null && message.obj instanceof List) {
				final List dataObj = (List) message.obj;
				// An empty list is ignored: old rows stay and the list's visibility is unchanged.
				if (dataObj.size() > 0) {
					adapter.owner.chatListView.setVisibility(View.VISIBLE);
					adapter.dataList.setData(dataObj);
					adapter.itemCount = adapter.dataList.size();
					adapter.notifyDataSetChanged();
				}

			}
			break;
		}

		}
	}
}
