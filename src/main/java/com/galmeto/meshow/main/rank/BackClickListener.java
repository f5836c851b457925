/*
 * One title-button listener for two screens: built with a RoomRankList it finishes that activity;
 * built with a RankFragment it calls MainActivity.showContent, and does nothing when the fragment
 * sits in another activity.
 */
package com.galmeto.meshow.main.rank;

import android.view.View;

import com.galmeto.meshow.main.MainActivity;

/**
 * Title button: on RankFragment it opens the left menu (MainActivity.showContent), RoomRankList closes.
 */
final class BackClickListener implements View.OnClickListener {
	private RankFragment fragment;
	private RoomRankList activity;

	BackClickListener(RankFragment fragment) {
		this.fragment = fragment;
	}

	BackClickListener(RoomRankList activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Each constructor sets just one field, so a non-null activity selects the RoomRankList
		// mode.
		if (activity != null) {
			activity.finish();
		} else if (fragment.getActivity() instanceof MainActivity) {
			((MainActivity) fragment.getActivity()).showContent();
		}
	}
}
