/*
 * Click handler for the follow screen's left title button. When the fragment is attached to a
 * MainActivity, it asks that activity to show its content.
 */
package com.galmeto.meshow.main.follow;

import android.view.View;

import com.galmeto.meshow.main.MainActivity;

final class FollowBackListener implements View.OnClickListener {
	private FollowFragment fragment;
	
	FollowBackListener(FollowFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		if (fragment.getActivity() != null && fragment.getActivity() instanceof MainActivity) {
			((MainActivity) fragment.getActivity()).showContent();
		}
		
	}

}
