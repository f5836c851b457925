package com.galmeto.meshow.room.poplayout;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup.LayoutParams;

/**
 * A pop that rises from the bottom of its parent over a dark translucent background
 * (the room's buy, gift and menu pops).
 */
public abstract class BottomPopLayout implements PopLayout {
	@Override
	public int getXOffset() {
		return 0;
	}

	@Override
	public int getYOffset() {
		return 0;
	}

	@Override
	public int getHeight() {
		return LayoutParams.WRAP_CONTENT;
	}

	@Override
	public int getAnimationStyle() {
		return android.R.style.Animation_InputMethod;
	}

	@Override
	public Drawable getBackground() {
		return new ColorDrawable(0xcc000000);
	}
}
