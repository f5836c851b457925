/*
 * Reset hook for the live room fragment: it reloads the room adapter and sets micCount back to 0.
 */
package com.galmeto.meshow.main.liveroom;

final class RoomRefreshCallback implements RefreshCallback {
	private LiveRoomFragment fragment;
	
	RoomRefreshCallback(LiveRoomFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void reset() {
		fragment.roomAdapter.reload();
		fragment.micCount = 0;
	}
	
}
