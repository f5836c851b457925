package com.galmeto.meshow.net.socket;

/**
 * The state of MessageSender's room connection.
 */
public enum ConnectionState {
	CLOSED, CONNECTING, CONNECTED
}
