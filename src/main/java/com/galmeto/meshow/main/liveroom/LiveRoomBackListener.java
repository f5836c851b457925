/*
 * Click handler for the live room screen's back button. When the fragment's activity is a
 * MainActivity, it opens that activity's menu; otherwise the tap does nothing.
 */
package com.galmeto.meshow.main.liveroom;

import android.view.View;

import com.galmeto.meshow.main.MainActivity;

final class LiveRoomBackListener implements View.OnClickListener {
	private LiveRoomFragment fragment;
	
	LiveRoomBackListener(LiveRoomFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		if (fragment.getActivity() != null && fragment.getActivity() instanceof MainActivity) {
			((MainActivity) fragment.getActivity()).showMenu();
		}
	}

}
