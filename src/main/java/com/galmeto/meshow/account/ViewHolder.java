package com.galmeto.meshow.account;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one recommended room item in RecommendRoomAdapter.
 */
final class ViewHolder {
	View itemLayout;
	ImageView avatarView;
	ImageView choiceView;
	TextView userNameView;

	ViewHolder(RecommendRoomAdapter adapter) {
	}
}
