/*
 * Callback with a single reset hook, implemented by RoomRefreshCallback to reload the room list.
 */
package com.galmeto.meshow.main.liveroom;

public interface RefreshCallback {
	void reset();
}
