/*
 * Wraps one Java-WebSocket client connection for the room. The library calls these callbacks on
 * its own thread, and each passes itself to the MessageSender, so the sender can ignore events
 * from a connection that is no longer its current one. The opened flag lets the sender tell a
 * close after a successful open from a connect that failed.
 */
package com.galmeto.meshow.net.socket;

import java.net.URI;
import java.net.URISyntaxException;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;

/**
 * The room's WebSocket connection; reports to its MessageSender on the socket's own thread.
 */
public class SocketConnection extends WebSocketClient {
	/**
	 * Set before connecting; while it is null, events are dropped, though opened is still set.
	 */
	private volatile MessageSender listener;
	volatile boolean opened;

	public SocketConnection(String url, int timeout) throws URISyntaxException {
		// Uses the RFC 6455 draft with no extra headers; timeout is the connect timeout, and a
		// malformed url throws before any connection exists.
		super(new URI(url), new Draft_6455(), null, timeout);
	}

	public final void setListener(MessageSender listener) {
		this.listener = listener;
	}

	@Override
	public void onOpen(ServerHandshake handshake) {
		// Set before forwarding, so it is already true when the sender later reads it in
		// onSocketClosed.
		opened = true;
		if (listener != null) {
			listener.onSocketOpen(this);
		}
	}

	@Override
	public void onMessage(String message) {
		if (listener != null) {
			listener.onSocketText(this, message);
		}
	}

	@Override
	public void onClose(int code, String reason, boolean remote) {
		if (listener != null) {
			listener.onSocketClosed(this);
		}
	}

	@Override
	public void onError(Exception ex) {
		if (listener != null) {
			listener.onSocketError(this, ex);
		}
	}
}
