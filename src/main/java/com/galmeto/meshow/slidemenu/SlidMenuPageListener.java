/*
 * Receives menu state changes and picks mainCallback for index 0 and secondaryCallback for index
 * 1, each only when set; other indices match neither.
 */
package com.galmeto.meshow.slidemenu;

import com.galmeto.meshow.room.RoomCallback;

final class SlidMenuPageListener implements MenuStateListener {
	private SlidMenu menu;
	
	SlidMenuPageListener(SlidMenu menu) {
		this.menu = menu;
	}
	

	@Override
	public void onMenuStateChanged(int index) {
		// the callbacks are only looked up here, never invoked
		if (index == 0 && menu.mainCallback != null) {
			RoomCallback callback = menu.mainCallback;
		} else if (index == 1 && menu.secondaryCallback != null) {
			RoomCallback callback = menu.secondaryCallback;
		}
		
	}
}
