/*
 * Deferred call on the holder's menu: open with animate calls showSecondaryMenu, open alone calls
 * showMenu, and otherwise showContent is called, always passing false.
 */
package com.galmeto.meshow.slidemenu;

final class SlidMenuRunnable implements Runnable {
	private final boolean open;
	private final boolean animate;
	private SlidMenuHolder target;

	SlidMenuRunnable(SlidMenuHolder state, boolean open, boolean animate) {
		target = state;
		this.open = open;
		this.animate = animate;
	}

	@Override
	public void run() {
		if (open) {
			if (animate) {
				target.menu.showSecondaryMenu(false);
			} else {
				target.menu.showMenu(false);
			}
		} else {
			target.menu.showContent(false);
		}
	}
}
