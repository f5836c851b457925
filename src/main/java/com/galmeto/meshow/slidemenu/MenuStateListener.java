package com.galmeto.meshow.slidemenu;

/**
 * Told by SlidMenu when the shown part changes: 0 the content, 1 the menu, 2 the secondary menu.
 */
interface MenuStateListener {
	void onMenuStateChanged(int index);
}
