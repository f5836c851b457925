package com.galmeto.meshow.main.rank;

import android.view.View;
import android.widget.TextView;

/**
 * Opens the rankings menu from the title.
 */
final class TitleItemClickListener implements View.OnClickListener {
	private final RankFragment fragment;
	private final TextView titleView;

	TitleItemClickListener(RankFragment fragment, TextView titleView) {
		this.fragment = fragment;
		this.titleView = titleView;
	}

	@Override
	public final void onClick(View v) {
		fragment.showRankMenu(titleView, v);
	}
}
