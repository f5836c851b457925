/*
 * Closes the banner area. It stores the reported flag, which hides adView in later onCreateView
 * calls and skips the activity list request in loadRooms, and it hides adView now.
 */
package com.galmeto.meshow.main.liveroom;

import android.view.View;

import com.galmeto.meshow.SettingManager;

final class CloseAdListener implements View.OnClickListener {
    private LiveRoomFragment fragment;

	CloseAdListener(LiveRoomFragment paramLiveRoom) {
		this.fragment = paramLiveRoom;
	}

	@Override
	public final void onClick(View paramView) {
		SettingManager.getInstance().setReportedFlag(true);
		this.fragment.adView.setVisibility(View.GONE);
	}
}
