/*
 * Holds the activity given at construction, together with the slide menu, its content and shadow
 * views, and a slidable flag.
 */
package com.galmeto.meshow.slidemenu;

import android.app.Activity;
import android.view.View;

public final class SlidMenuHolder {
	
	SlidMenu menu;
	View contentView;
	View shadowView;
	private boolean shadowEnabled = false;
	boolean slidable = true;
	Activity activity;

	public SlidMenuHolder(Activity activity) {
		this.activity = activity;
	}

}
