package com.galmeto.meshow.room;

/**
 * Told which emoticon (its asset name without ".gif") was picked in a RoomEmoView.
 */
public interface EmoSelectCallback {
	void onEmoticonSelected(String emoCode);
}
