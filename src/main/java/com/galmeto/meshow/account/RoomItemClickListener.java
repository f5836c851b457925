/*
 * Toggles a recommended room in or out of the adapter's selectedIds when its item is tapped, and
 * sets or clears the check mark to match.
 */
package com.galmeto.meshow.account;

import android.view.View;
import android.widget.ImageView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.model.RoomNode;

final class RoomItemClickListener implements View.OnClickListener {
	private RecommendRoomAdapter adapter;
	
	RoomItemClickListener(RecommendRoomAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public final void onClick(View v) {
		if (v.getTag(R.string.follow_room_pos_tag) != null) {
			int position = (Integer) v.getTag(R.string.follow_room_pos_tag);
			// The position tag comes from the adapter's getView; only positions inside the room
			// list are handled.
			if (position >= 0 && position < adapter.activity.recommendRooms.size()) {
				RoomNode node = (RoomNode) adapter.activity.recommendRooms
						.get(position);
				String roomId = node.getRoomId()+",";
				// Searching ",12,34," for ",34," gives 3, which is also where "34," starts in
				// "12,34,", so the index works directly on selectedIds; -1 means the room is not
				// yet selected.
				int index = ("," + adapter.selectedIds).indexOf("," + roomId);
				if (index == -1) {
					ImageView choiceView = (ImageView) v.findViewById(R.id.choice);
					choiceView.setImageResource(R.drawable.kk_check_img);
					adapter.selectedIds.append(roomId);
					String log = "append mFollowRooms = "+String.valueOf(adapter.selectedIds);
				} else {
					ImageView choiceView = (ImageView) v.findViewById(R.id.choice);
					choiceView.setImageBitmap(null);
					// Removes the id and its comma: replace(3, 6) turns "12,34," into "12,".
					adapter.selectedIds = adapter.selectedIds.replace(index, roomId.length()+index, "");
					String log = "replace mFollowRooms = "+String.valueOf(adapter.selectedIds);
				}
			}
		}
	}
}
