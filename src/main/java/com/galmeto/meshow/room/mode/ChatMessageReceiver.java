/*
 * Contract for adding outgoing chat messages and clearing chat playback.
 */
package com.galmeto.meshow.room.mode;

public interface ChatMessageReceiver {
	void appendMessage(MsgData data);

	void clearMessages();
}
