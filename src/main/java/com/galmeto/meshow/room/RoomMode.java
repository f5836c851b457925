package com.galmeto.meshow.room;

import org.json.JSONObject;

/**
 * One way of showing the room's media area (video, chat list, playback), driven by the room's
 * lifecycle and its socket messages.
 */
public interface RoomMode {
	void onResume();

	void onPause();

	void onDestroy();

	boolean onMsgHandled(int msgTag, JSONObject obj);
}
