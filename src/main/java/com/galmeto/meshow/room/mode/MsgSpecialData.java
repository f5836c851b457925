package com.galmeto.meshow.room.mode;

import org.json.JSONObject;

import android.content.Context;

/**
 * A notice in the chat list (type 4), shown without a bubble: "c" the text, "i" the time.
 * Emoticons in it are drawn as for text.
 */
public class MsgSpecialData extends MsgTxtData {
	MsgSpecialData(JSONObject o, Context context) {
		super(o);
	}

	@Override
	public final int getType() {
		return 4;
	}
}
