package com.galmeto.meshow.main.mynamecard;

/**
 * Told when the photo at a position needs its placeholder again (its bitmap was released).
 */
interface PageChangeListener {
	void onPageSelected(int position);
}
