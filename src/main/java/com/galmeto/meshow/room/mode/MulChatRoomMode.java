/*
 * Chat room mode. On creation it hides the video surface, inflates a chat list into the root
 * layout and asks the socket for the cached message list. Socket replies come through
 * onMsgHandled, which turns one message or a whole list into MsgData by the "t" field. These go to
 * the adapter, which applies them through its handler. Outgoing messages go through appendMessage
 * and are shown only after upload succeeds.
 */
package com.galmeto.meshow.room.mode;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.galmeto.meshow.R;
import com.galmeto.meshow.net.socket.MessageSender;
import com.galmeto.meshow.room.RoomMode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MulChatRoomMode implements RoomMode, ChatMessageReceiver {
	static final String TAG = MulChatRoomMode.class.getSimpleName();
	ListView chatListView;
	View.OnClickListener itemClickListener;
	private MessageSender socketManager;
	private View contentView;
	private Context context;
	private RoomVideoChatLayout layout;
	private ProgressBar progressBar;
	ChatListAdapter adapter;

	MulChatRoomMode(RoomVideoChatLayout rootLayout, MessageSender sManager) {
		layout = rootLayout;
		socketManager = sManager;
		layout.findViewById(R.id.surfaceview).setVisibility(View.GONE);

		context = rootLayout.getContext();
		LayoutInflater inflater = LayoutInflater.from(context);
		contentView = inflater.inflate(R.layout.kk_room_mode_mulchat, null);
		// Uses the shared viewWidth x viewHeight area that RoomVideoChatLayout also measures
		// itself to.
		contentView.setLayoutParams(new RelativeLayout.LayoutParams(RoomVideoChatLayout.viewWidth, RoomVideoChatLayout.viewHeight));

		progressBar = (ProgressBar) contentView.findViewById(R.id.progress);
		progressBar.setVisibility(View.GONE);
		chatListView = (ListView) contentView.findViewById(R.id.chatlist);
		chatListView.setVisibility(View.GONE);
		adapter = new ChatListAdapter(this, context);
		chatListView.setAdapter(adapter);

		// Index 0 makes the chat view the first child, so it is drawn beneath the layout's other
		// children.
		rootLayout.addView(contentView, 0);
		// request the cached message list
		JSONObject tmpObj = new JSONObject();
		try {
			// The reply with this same tag is parsed by parseMessageList in onMsgHandled.
			tmpObj.put("MsgTag", 10010261);
			tmpObj.put("platform", 2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		socketManager.sendMessage(tmpObj.toString());
	}

	public final void setItemClickListener(View.OnClickListener listener) {
		itemClickListener = listener;
	}

	final public void setAvatar(Bitmap bitmap, String url) {
		adapter.defaultBitmap = bitmap;
		// Rows show the default bitmap until AvatarLoadTask delivers the downloaded one.
		new AvatarLoadTask(this).execute(url);
	}

	@Override
	final public void onResume() {
	}

	@Override
	final public void onPause() {
		if(adapter.cacheManager != null){
			adapter.cacheManager.stopPlayback();
		}
	}

	@Override
	final public void onDestroy() {
		layout.removeView(contentView);
		chatListView.setAdapter(null);
		adapter.clearData();
		socketManager = null;
	}

	@Override
	final public boolean onMsgHandled(int msgTag, JSONObject obj) {
		boolean isHandled = false;
		switch (msgTag) {
		case 10010249: {
			// If "t" is missing or not an integer it stays 0, which matches no case, so nothing is
			// appended but the message still counts as handled.
			int msgType = 0;
			if (obj.has("t")) {
				try {
					msgType = obj.getInt("t");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			MsgData msgData = null;
			switch (msgType) {
			case 1:
				msgData = new MsgTxtData(obj);
				break;
			case 2:
				msgData = new PhotoMsgData(obj);
				break;
			case 3:
				msgData = new MsgAudioData(obj);
				break;
			case 4:
				msgData = new MsgSpecialData(obj, context);
				break;
			}

			if (msgData != null) {
				adapter.appendData(msgData);
			}

			isHandled = true;
			break;
		}

		case 10010261: {
			adapter.setData(parseMessageList(obj));
			isHandled = true;
			break;
		}
		default:
		}
		return isHandled;
	}

	/**
	 * Parses the JSON array text under "l" into MsgData objects and skips entries with no "t" or
	 * an unknown type. A JSON error stops parsing and returns what was built so far, so the result
	 * is never null.
	 */
	private List parseMessageList(JSONObject obj) {
		List messageList = new ArrayList();
		try {
			if (obj != null) {
				if (obj.has("l")) {
					String msgArray = obj.getString("l");
					if (msgArray != null) {
						JSONArray array = new JSONArray(msgArray);
						int jsonObjectSize = array.length();
						for (int i = 0; i < jsonObjectSize; ++i) {
							obj = (JSONObject) array.get(i);
							if (obj.has("t")) {
								int type = obj.getInt("t");
								switch (type) {
								case 1:
									messageList.add(new MsgTxtData(obj));
									break;
								case 2:
									messageList.add(new PhotoMsgData(obj));
									break;
								case 3:
									messageList.add(new MsgAudioData(obj));
									break;
								case 4:
									messageList.add(new MsgSpecialData(obj, context));
									break;
								default:
								}
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return messageList;
	}

	@Override
	final public void appendMessage(MsgData data) {
		// After onDestroy socketManager is null and the call is ignored; otherwise the message is
		// shown only if upload returns true.
		if (data != null && socketManager != null) {
			if (data.upload(socketManager)) {
				adapter.appendData(data);
			}
		}
	}

	@Override
	final public void clearMessages() {
		if(adapter != null){
			adapter.cacheManager.stopPlayback();
		}
	}
}
