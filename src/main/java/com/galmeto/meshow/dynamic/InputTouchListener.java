package com.galmeto.meshow.dynamic;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touching the comment input hides the emoticon panel so the keyboard can take its place.
 */
final class InputTouchListener implements View.OnTouchListener {
	private final MessageDetailed activity;

	InputTouchListener(MessageDetailed activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		activity.emoView.setVisibility(View.GONE);
		return false;
	}
}
