/*
 * Opens the NameCard screen for a user clicked in the room rank list.
 */
package com.galmeto.meshow.main.rank;

import android.content.Intent;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.main.NameCard;

/**
 * 点击跳转用户信息页 
 * 
 *
 */
final class RoomRankUserClickListener implements UserClickListener {

	private RoomRankList list;
	
	RoomRankUserClickListener(RoomRankList li) {
		list = li;
	}
	
	@Override
	public final void onUserClick(int userId) {
		// Stops RoomRankList.onPause from posting its leave event for this navigation.
		list.resumed = false;
		Intent intent = new Intent(list ,NameCard.class);
		if(!AppPaths.debugFlagK)
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("userid", userId);
		list.startActivity(intent);
	}

}
