package com.galmeto.meshow.dynamic;

import android.view.MotionEvent;
import android.view.View;

import com.galmeto.meshow.account.ApiUrls;

/**
 * Touching the comment list hides the emoticon panel and the keyboard.
 */
final class ListTouchListener implements View.OnTouchListener {
	private final MessageDetailed activity;

	ListTouchListener(MessageDetailed activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		activity.emoView.setVisibility(View.GONE);
		ApiUrls.hideKeyboard(activity, activity.inputText);
		return false;
	}
}
