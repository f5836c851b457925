/*
 * On tap, calls CategoryFragment's selectCategory with code -1 and a null name, without reading
 * the tapped view.
 */
package com.galmeto.meshow.main.liveroom;

import android.view.View;

final class ClearCategoryListener implements android.view.View.OnClickListener {
	private CategoryFragment room;

	ClearCategoryListener(CategoryFragment paramSlideMenu) {
		room = paramSlideMenu;
	}

	@Override
	public final void onClick(View paramView) {
		room.selectCategory(-1, null);
	}
}
