/*
 * Root view of the room area. It hosts one mode at a time (chat, video or playback) and routes
 * socket messages and lifecycle calls to that mode. A media-info reply picks video if it has a
 * media address and chat otherwise, and a second tag carries a mode number in "a". Both post
 * SET_ROOM_MODE to LayoutModeHandler, which swaps modes under lock. The avatar, click listener and
 * socket are kept here so a newly built chat mode can pick them up.
 */
package com.galmeto.meshow.room.mode;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.parser.MediaInfoParser;
import com.galmeto.meshow.net.socket.MessageSender;
import com.galmeto.meshow.room.RoomMode;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomVideoChatLayout extends RelativeLayout implements RoomMode, ChatMessageReceiver {
	static final String TAG = RoomVideoChatLayout.class.getSimpleName();
	public static int viewWidth = AppPaths.screenWidth;
	/**
	 * A 4:3 area as wide as the screen, shared by all instances and by the chat mode's content
	 * view.
	 */
	public static int viewHeight = viewWidth * 3 / 4;

	String avatarUrl;
	Bitmap avatar;

	/**
	 * Stays -1 until the first switch; LayoutModeHandler treats 0 and 3 as chat, 1 as video and 2
	 * as playback.
	 */
	int currentMode = -1;
	String mediaUrl;
	MessageSender socketManager;

	/**
	 * Held by LayoutModeHandler while swapping modes, and by isPlaying, getVideoMode, onResume and
	 * onPause.
	 */
	Object lock = new Object();
	private Handler handler = new LayoutModeHandler(this);
	RoomMode roomMode;
	OnClickListener clickListener;

	public RoomVideoChatLayout(Context context) {
		super(context);
		init();
	}

	public RoomVideoChatLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		if (viewWidth == 0 || viewHeight == 0) {
			viewWidth = getResources().getDisplayMetrics().widthPixels;
			viewHeight = viewWidth * 3 / 4;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Reports the fixed area whatever the parent asks for; the super call still runs so
		// children get measured.
		setMeasuredDimension(viewWidth, viewHeight);
	}

	public void setAvatar(Bitmap avatar, String url) {
		avatarUrl = url;
		this.avatar = avatar;
		if (roomMode != null && roomMode instanceof MulChatRoomMode) {
			((MulChatRoomMode) roomMode).setAvatar(avatar, avatarUrl);
		}
	}

	public void setChatItemClickListener(OnClickListener listener) {
		clickListener = listener;
		if (roomMode instanceof MulChatRoomMode) {
			((MulChatRoomMode) roomMode).setItemClickListener(listener);
		}
	}

	public final boolean isMediaMode() {
		return currentMode == 2 || currentMode == 1;
	}

	/**
	 * Whether the video or playback mode's player plays (a stopped video keeps its mode).
	 */
	public final boolean isPlaying() {
		synchronized (lock) {
			return roomMode instanceof VideoRoomMode ? ((VideoRoomMode) roomMode).isPlaying()
					: roomMode instanceof PlaybackRoomMode && ((PlaybackRoomMode) roomMode).isPlaying();
		}
	}

	public void setSocketManager(MessageSender manager) {
		socketManager = manager;
	}

	private VideoRoomMode getVideoMode() {
		VideoRoomMode mode = null;
		synchronized (lock) {
			if (roomMode != null && roomMode instanceof VideoRoomMode) {
				mode = (VideoRoomMode) roomMode;
			}
		}
		return mode;
	}

	public void setVideoDisableWhenPaused(boolean disable) {
		final VideoRoomMode mode = getVideoMode();
		if (mode != null) {
			mode.setDisableWhenPaused(disable);
		}
	}

	@Override
	public final boolean onMsgHandled(int msgTag, JSONObject obj) {
		switch (msgTag) {
		case 10010210: {
			final MediaInfoParser mip = new MediaInfoParser(obj);
			mip.parseMediaInfo();
			mediaUrl = mip.mediaAddress;
			int roomId = mip.roomId;
			final Message msg = handler.obtainMessage(LayoutModeHandler.SET_ROOM_MODE);
			// no media address means the room has no live video
			if (TextUtils.isEmpty(mediaUrl) || mediaUrl.equals("null")) {
				// The literal "null" counts as missing here, the same test LayoutModeHandler
				// applies before starting video.
				msg.arg1 = 0;
			} else {
				msg.arg1 = 1;
			}
			handler.sendMessage(msg);
			return true;
		}
		case 10010250: {
			// If "a" is missing or unreadable, -1 is posted, and LayoutModeHandler then destroys
			// the current mode without building another.
			int chatMode = -1;
			if (obj.has("a")) {
				try {
					chatMode = obj.getInt("a");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			final Message msg = handler.obtainMessage(LayoutModeHandler.SET_ROOM_MODE);
			msg.arg1 = chatMode;
			handler.sendMessage(msg);
			return true;
		}
		default: {
			// Any other tag goes to the current mode; with no mode yet it is reported as
			// unhandled.
			return roomMode != null ? roomMode.onMsgHandled(msgTag, obj) : false;
		}
		}
	}

	@Override
	public final void onResume() {
		synchronized (lock) {
			if (roomMode != null) {
				roomMode.onResume();
			}
		}
	}

	@Override
	public final void onPause() {
		synchronized (lock) {
			if (roomMode != null) {
				roomMode.onPause();
			}
		}
	}

	@Override
	public final void onDestroy() {
		if (roomMode != null) {
			roomMode.onDestroy();
		}
		socketManager = null;
		// Removing pending switches keeps a queued SET_ROOM_MODE from building a new mode after
		// teardown.
		handler.removeMessages(LayoutModeHandler.SET_ROOM_MODE);
	}

	@Override
	public final void appendMessage(MsgData data) {
		// Chat-only call, dropped when the current mode is video, playback or none.
		if (roomMode instanceof MulChatRoomMode) {
			((MulChatRoomMode) roomMode).appendMessage(data);
		}
	}

	@Override
	public final void clearMessages() {
		if (roomMode instanceof MulChatRoomMode) {
			((MulChatRoomMode) roomMode).clearMessages();
		}
	}
}
