/*
 * Row view references that RoomSearchAdapter keeps in each row's tag; the constructor ignores its
 * argument.
 */
package com.galmeto.meshow.main.liveroom;

import android.widget.ImageView;
import android.widget.TextView;

final class SearchItemHolder {
	ImageView avatar;
	TextView name;
	TextView luckId;
	ImageView levelIcon;
	ImageView richLevelIcon;

	SearchItemHolder(RoomSearchAdapter adapter) {
	}
}
