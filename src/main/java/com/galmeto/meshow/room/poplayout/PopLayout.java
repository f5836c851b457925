package com.galmeto.meshow.room.poplayout;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * The content of a pop shown by PopLayoutController.
 */
public interface PopLayout {
	View createView();

	int getXOffset();

	int getYOffset();

	int getHeight();

	int getAnimationStyle();

	Drawable getBackground();

	void release();
}
