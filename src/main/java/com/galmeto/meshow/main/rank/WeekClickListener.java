/*
 * Calls RankFragment.selectWeekTab on each tap of the view it is attached to, keeping the fragment
 * for its lifetime.
 */
package com.galmeto.meshow.main.rank;

import android.view.View;

/**
 * Forwards taps on its tab to RankFragment.selectWeekTab.
 */
final class WeekClickListener implements View.OnClickListener {
	private final RankFragment fragment;

	WeekClickListener(RankFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		fragment.selectWeekTab();
	}
}
