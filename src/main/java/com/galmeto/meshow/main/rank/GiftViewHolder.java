/*
 * Holds the views of one gift rank row so RankGiftAdapter can reuse them through the row's tag;
 * the adapter argument is not stored.
 */
package com.galmeto.meshow.main.rank;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class GiftViewHolder {
	View itemBackground;
	ImageView giftIcon;
	TextView userName;
	TextView giftCount;
	TextView giftName;
	ImageView weekStar;
	ImageView userLevel;
	
	GiftViewHolder(RankGiftAdapter adapter) {
	}
}
