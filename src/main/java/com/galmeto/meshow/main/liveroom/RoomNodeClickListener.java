/*
 * Click handler for room entries. It reads the RoomNode stored on the clicked view under the
 * room_node_tag key and, if its room id is positive, asks RoomDialogs to enter that room from the
 * fragment's activity.
 */
package com.galmeto.meshow.main.liveroom;

import android.view.View;

import com.galmeto.meshow.R;
import com.galmeto.meshow.model.RoomNode;
import com.galmeto.meshow.room.RoomDialogs;

final class RoomNodeClickListener implements View.OnClickListener {
	private LiveRoomFragment fragment;
	
	RoomNodeClickListener(LiveRoomFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		if (view.getTag(R.string.room_node_tag) != null) {
			final RoomNode roomNode = (RoomNode) view.getTag(R.string.room_node_tag);
			if (roomNode != null && roomNode.getRoomId() > 0) {
				RoomDialogs.enterRoom(fragment.getActivity(), roomNode);
			}
		}
	}

}
