/*
 * Handles taps on photo messages by starting the activity intent that the adapter's message list
 * builds for that photo; a null message is ignored.
 */
package com.galmeto.meshow.room.mode;

import android.content.Intent;

final class ChatImageClickListener2 implements ItemClickListener {
	private ChatListAdapter adapter;

	ChatImageClickListener2(ChatListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	final public void onItemClick(PhotoMsgData photoMsgData) {
		if (photoMsgData != null) {
			Intent intent = adapter.dataList.createPhotoIntent(adapter.context, photoMsgData);
			adapter.context.startActivity(intent);
		}
	}	
}
