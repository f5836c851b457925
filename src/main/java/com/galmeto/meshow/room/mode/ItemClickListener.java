package com.galmeto.meshow.room.mode;

/**
 * A tap on a photo message.
 */
public interface ItemClickListener {
	void onItemClick(PhotoMsgData photoMsgData);
}
