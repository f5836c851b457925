/*
 * Scroll listener for the live room list that reacts only when the user starts dragging; onScroll
 * does nothing.
 */
package com.galmeto.meshow.main.liveroom;

import android.widget.AbsListView;

final class RoomScrollListener implements AbsListView.OnScrollListener {
	private LiveRoomFragment fragment;
	
	RoomScrollListener(LiveRoomFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			// Each drag lowers micCount by one while it is at least 9, so 9 becomes 8 and later
			// drags leave 8 as it is.
			if (fragment.micCount >= 9) {
				fragment.micCount--;
			}
			break;
		default:
			break;
		}

	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

}
