/*
 * Click handler that opens FansOrFollows for the current user's own list, passing the profile tag
 * as userid, a fixed functionTag and the getCityId value under count.
 */
package com.galmeto.meshow.main.mynamecard;

import android.content.Intent;
import android.view.View;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.main.FansOrFollows;

final class FansListClickListener implements View.OnClickListener {

	private NameCardFragment fragment;
	
	FansListClickListener(NameCardFragment fg) {
		fragment = fg;
	}
	
	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(fragment.getActivity(), FansOrFollows.class);
		// Unless debugFlagL is set, an already running FansOrFollows is brought to the front
		// instead of a new copy being stacked.
		if(!AppPaths.debugFlagL)
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("mine", true);
		intent.putExtra("userid", SettingManager.getInstance().getProfileTag());
		intent.putExtra("functionTag", 10003004);
		intent.putExtra("count", SettingManager.getInstance().getCityId());
		fragment.startActivity(intent);
	}

}
