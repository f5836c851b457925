/*
 * Click handler that opens FansOrFollows for the current user's own list with a functionTag
 * differing from the fans listener and getProfileActorCurrent as count.
 */
package com.galmeto.meshow.main.mynamecard;

import android.content.Intent;
import android.view.View;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.main.FansOrFollows;

final class FollowListClickListener implements View.OnClickListener {

	private NameCardFragment fragment;
	
	FollowListClickListener(NameCardFragment fg) {
		fragment = fg;
	}
	
	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(fragment.getActivity(), FansOrFollows.class);
		intent.putExtra("mine", true);
		intent.putExtra("userid", SettingManager.getInstance().getProfileTag());
		intent.putExtra("functionTag", 10003003);
		intent.putExtra("count", SettingManager.getInstance().getProfileActorCurrent());
		// setFlags replaces only the flags, so setting it after the extras changes nothing for
		// them.
		if(!AppPaths.debugFlagL)
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		fragment.startActivity(intent);
	}

}
