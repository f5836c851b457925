/*
 * Calls RankFragment.selectMonthTab on each tap of the view it is attached to, keeping the
 * fragment for its lifetime.
 */
package com.galmeto.meshow.main.rank;

import android.view.View;

/**
 * Forwards taps on its tab to RankFragment.selectMonthTab.
 */
final class MonthClickListener implements View.OnClickListener {
	private final RankFragment fragment;

	MonthClickListener(RankFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		fragment.selectMonthTab();
	}
}
