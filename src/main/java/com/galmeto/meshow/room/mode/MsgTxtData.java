/*
 * Holds one received text message, the text and its time, for the chat list. The row view reads it
 * through its getters. Messages sort by time through MsgData.compareTimes, and copyFrom refreshes
 * this message from another text message.
 */
package com.galmeto.meshow.room.mode;

import org.json.JSONObject;

import com.galmeto.meshow.net.socket.MessageSender;

/**
 * A text message of the chat list: "c" the text, "i" the time in milliseconds.
 */
public class MsgTxtData implements MsgData {
	long time;
	String content;
	private boolean showTimeTag;

	/**
	 * A null object leaves time 0 and content null.
	 */
	MsgTxtData(JSONObject o) {
		if (o != null) {
			time = o.optLong("i");
			content = o.optString("c", null);
		}
	}

	public final String getContent() {
		return content;
	}

	@Override
	public final long getTime() {
		return time;
	}

	@Override
	public final void setShowTimeTag(boolean showTimeTag) {
		this.showTimeTag = showTimeTag;
	}

	public final boolean isShowTimeTag() {
		return showTimeTag;
	}

	@Override
	public int getType() {
		return 1;
	}

	/** Nothing to upload: a received text is already sent. */
	@Override
	public final boolean upload(MessageSender sendCallback) {
		return false;
	}

	@Override
	public final void release() {
	}

	@Override
	public final void copyFrom(MsgData data) {
		// Copies only time and content; showTimeTag stays as it was.
		if (data instanceof MsgTxtData) {
			time = ((MsgTxtData) data).time;
			content = ((MsgTxtData) data).content;
		}
	}

	@Override
	public int compareTo(Object arg0) {
		MsgData another = (MsgData) arg0;
		return MsgData.compareTimes(time, another.getTime());
	}

	@Override
	public boolean equals(Object o) {
		// The classes must match exactly, so a notice never equals a text message with the same
		// text and time. Two messages whose content is null are never equal.
		if (o == null || o.getClass() != getClass()) {
			return false;
		}
		MsgTxtData data = (MsgTxtData) o;
		return time == data.time && content != null && content.equals(data.content);
	}
}
