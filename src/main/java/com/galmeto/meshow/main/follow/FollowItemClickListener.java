/*
 * Opens a NameCard activity for the tapped follow row, passing the user id from FollowList as the
 * userid extra. Taps on the load-more row are ignored.
 */
package com.galmeto.meshow.main.follow;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.main.NameCard;

final class FollowItemClickListener implements AdapterView.OnItemClickListener {
	private FollowList followList;
	
	FollowItemClickListener(FollowList followList) {
		this.followList = followList;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		if (!followList.isLoadMorePosition(position)) {
			final int fanId = followList.getUserId(position);
			Intent intent = new Intent(followList.context, NameCard.class);
			// Unless AppPaths.debugFlagK is set, FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing
			// NameCard to the front instead of starting another.
			if(!AppPaths.debugFlagK) intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("userid", fanId);
			followList.context.startActivity(intent);
		}		
	}
}
