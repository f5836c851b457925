/*
 * Lists at most six recommended rooms from the RegisterSuccess screen and tracks which ones the
 * user has ticked. Ticked room ids live in selectedIds as a comma-terminated string such as
 * "12,34,". RoomItemClickListener edits that string on each tap, getView reads it to draw the
 * check mark, and getSelectedIds hands the list out without its last comma.
 */
package com.galmeto.meshow.account;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.model.RoomNode;

final class RecommendRoomAdapter extends BaseAdapter {
	RegisterSuccess activity;
	
	public RecommendRoomAdapter(RegisterSuccess activity) {
		this.activity = activity;
		// With no room list the count stays 0 and nothing is shown; longer lists are cut to their
		// first six entries.
		if (activity.recommendRooms != null) {
			count = activity.recommendRooms.size();
			if (activity.recommendRooms.size() > 6) {
				count = 6;
			}
		}
		selectedIds = new StringBuilder();
	}

	private int count = 0;
	StringBuilder selectedIds;

	final void clearSelection() {
		selectedIds = null;
	}

	
	/**
	 * remove the last char which is ","
	 */
	public final String getSelectedIds() {
		// replace edits selectedIds in place, so "12,34," becomes "12,34" both in the returned
		// string and in the adapter itself.
		if (!TextUtils.isEmpty(selectedIds)) {
			String result = selectedIds.replace(selectedIds.length()-1, selectedIds.length(), "").toString();
			return result;
		}
		return "";
	}


	@Override
	public final int getCount() {
		return count;
	}

	@Override
	public final Object getItem(int position) {
		// Returns the position, not the room node.
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled view without an avatar view is not one of these items, so a fresh item is
		// inflated instead.
		if (convertView == null || convertView.findViewById(R.id.avatar_view) == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.kk_register_recommend_room_item, null);
			holder = new ViewHolder(this);
			holder.itemLayout = convertView.findViewById(R.id.item_layout);
			holder.itemLayout.setOnClickListener(new RoomItemClickListener(this));
			holder.avatarView = (ImageView) convertView
					.findViewById(R.id.avatar_view);
			holder.choiceView = (ImageView) convertView.findViewById(R.id.choice);
			holder.userNameView = (TextView) convertView
					.findViewById(R.id.user_name_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Stores the position on the clickable layout so RoomItemClickListener can tell which room
		// was tapped.
		holder.itemLayout.setTag(R.string.follow_room_pos_tag,
				Integer.valueOf(position));
		RoomNode node = (RoomNode) activity.recommendRooms.get(position);
		if (node != null) {
			RegisterSuccess.loadAvatar(activity, holder.avatarView,
					node.getAvatar());
			ImageView choiceImage = holder.choiceView;
			int roomId = node.getRoomId();
			if (!TextUtils.isEmpty(selectedIds)) {
				// The leading comma allows only whole-id matches: for room 4 and selectedIds
				// "34,", the string ",34," does not contain ",4,".
				if (("," + selectedIds).contains("," + roomId + ",")) {
					choiceImage.setImageResource(R.drawable.kk_check_img);
				} else {
					choiceImage.setImageBitmap(null);
				}
			} else {
				choiceImage.setImageBitmap(null);
			}

			if (!TextUtils.isEmpty(node.getRoomName())) {
				holder.userNameView.setText(node.getRoomName());

			} else {
				holder.userNameView.setText("UNKOWN");
			}
		} else {
			// A null node gets a blank check mark, a placeholder name and the default avatar.
			holder.choiceView.setImageBitmap(null);
			holder.userNameView.setText("UNKOWN");
			holder.avatarView.setImageResource(R.drawable.kk_default_avatar_big_women);
		}
		return convertView;
	}
}
