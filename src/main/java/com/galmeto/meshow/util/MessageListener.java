package com.galmeto.meshow.util;

/** Receives the EventBus's messages on the main thread. */
public interface MessageListener {
	void onMessage(MessageEvent event);
}
