/*
 * On tap, opens the RoomSearch activity from the CategoryFragment's activity; the tapped view
 * itself is not read.
 */
package com.galmeto.meshow.main.liveroom;

import android.content.Intent;
import android.view.View;

final class RoomSearchClickListener implements View.OnClickListener {
	private CategoryFragment room;

	 RoomSearchClickListener(CategoryFragment paramSlideMenu) {
		room = paramSlideMenu;
	}

	@Override
	public final void onClick(View paramView) {
		Intent localIntent = new Intent(room.getActivity(), RoomSearch.class);
		room.startActivity(localIntent);
	}
}
