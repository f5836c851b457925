/*
 * Dismisses the first-visit hint overlay: a tap removes hintView from the root layout it was added
 * to, and clears the setting so onCreateView does not add it again.
 */
package com.galmeto.meshow.main.liveroom;

import android.view.View;
import android.widget.RelativeLayout;

import com.galmeto.meshow.SettingManager;

final class HintCloseListener implements View.OnClickListener {
    private LiveRoomFragment fragment;
	private final RelativeLayout rootLayout;

	HintCloseListener(LiveRoomFragment paramLiveRoom, RelativeLayout paramRelativeLayout) {
		this.fragment = paramLiveRoom;
		this.rootLayout = paramRelativeLayout;
	}

	@Override
	public final void onClick(View paramView) {
		this.rootLayout.removeView(fragment.hintView);
		SettingManager.getInstance().setLiveRoomFirstHint(false);
	}
}
