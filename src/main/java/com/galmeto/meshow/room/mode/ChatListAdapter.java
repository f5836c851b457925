/*
 * Supplies chat rows for the message ListView and picks one of four row views by message type (1
 * text, 2 photo, 3 audio, 4 special). appendData and setData do not change the list directly. They
 * post to a ChatListHandler, which updates dataList, copies its size into itemCount and calls
 * notifyDataSetChanged. Each row view is kept as its convertView's tag, so recycled views are
 * rebound rather than rebuilt.
 */
package com.galmeto.meshow.room.mode;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galmeto.meshow.room.EmoticonHelper;

import java.util.HashMap;
import java.util.List;

class ChatListAdapter extends BaseAdapter {
	Context context;
	final String TAG = ChatListAdapter.class.getSimpleName();
	AudioPlayer cacheManager;
	private EmoticonHelper itemLoader;
	MsgListManager dataList;
	Bitmap avatarBitmap;
	Bitmap defaultBitmap;
	private ItemClickListener clickCallback;
	private Handler handler;

	/**
	 * Holds dataList.size() as of the last handler update; getCount returns this field, not the
	 * live list size.
	 */
	int itemCount;
	private HashMap viewHolderCache = new HashMap();
	MulChatRoomMode owner;

	ChatListAdapter(MulChatRoomMode mulChatRoomMode, Context context) {
		owner = mulChatRoomMode;
		dataList = new MsgListManager();
		handler = new ChatListHandler(this);
		clickCallback = new ChatImageClickListener2(this);
		this.context = context;
		itemLoader = new EmoticonHelper(context);
		cacheManager = new AudioPlayer(context);
	}

	final void appendData(MsgData obj) {
		Message message = handler.obtainMessage(ChatListHandler.MSG_APPEND);
		message.obj = obj;
		handler.sendMessage(message);
	}

	final void setData(List obj) {
		Message message = handler.obtainMessage(ChatListHandler.MSG_SETDATA);
		message.obj = obj;
		handler.sendMessage(message);
	}

	@Override
	public int getCount() {
		return itemCount;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		// Message types 1 to 4 become view types 0 to 3, matching the count of 4; a photo message
		// (type 2) yields view type 1.
		final int type = dataList.get(position).getType() - 1;
		return type;
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MsgItemView miv = null;
		if (convertView == null) {
			// Adds the 1 back so the switch runs on the message type itself.
			switch (getItemViewType(position) + 1) {
			case 1:
				// New rows get the downloaded avatar if one has arrived, else the default bitmap.
				miv = new MsgTxtView(context, avatarBitmap == null ? defaultBitmap : avatarBitmap, itemLoader);
				break;
			case 2:
				miv = new PhotoMsgView(context, avatarBitmap == null ? defaultBitmap : avatarBitmap, viewHolderCache,
						clickCallback);
				break;
			case 3:
				miv = new AudioMsgView(context, avatarBitmap == null ? defaultBitmap : avatarBitmap, cacheManager);
				break;
			case 4:
				miv = new MsgSpecialView(context, avatarBitmap == null ? defaultBitmap : avatarBitmap, itemLoader);
				break;
			}
			convertView = miv.getView();
			convertView.setOnClickListener(owner.itemClickListener);
			// The tag is how recycled views and AvatarLoadTask reach this row's MsgItemView.
			convertView.setTag(miv);
		} else {
			miv = (MsgItemView) convertView.getTag();
		}

		final MsgData data = dataList.get(position);
		miv.bind(data);
		return convertView;
	}

	/**
	 * Teardown reset: it recycles only the downloaded avatar, not the default one. It also empties
	 * the message list and the photo holder cache, and releases the emoticon helper and the audio
	 * player.
	 */
	final void clearData() {
		itemCount = 0;
		if (avatarBitmap != null && !avatarBitmap.isRecycled()) {
			avatarBitmap.recycle();
		}
		avatarBitmap = null;
		dataList.clear();
		if (itemLoader != null) {
			itemLoader.release();
		}
		viewHolderCache.clear();
		cacheManager.release();
	}

}
