package com.galmeto.meshow.main.liveroom;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The views of one room list row (up to three room cells, or the load-more footer), kept as the
 * row's tag.
 */
final class RoomViewHolder {
	View cell1, cell2, cell3;
	TextView name1, name2, name3;
	TextView count1, count2, count3;
	ImageView thumb1, thumb2, thumb3;
	ImageView playIcon1, playIcon2, playIcon3;
	ImageView level1, level2, level3;
	ImageView beauty1, beauty2, beauty3;
	ProgressBar loadingProgress;
	TextView loadingInfo;

	RoomViewHolder(RoomListAdapter adapter) {
	}
}
