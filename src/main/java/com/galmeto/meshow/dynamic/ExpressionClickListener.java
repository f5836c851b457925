package com.galmeto.meshow.dynamic;

import android.view.View;

import com.galmeto.meshow.account.ApiUrls;

/**
 * Emoticon button: shows the emoticon panel (hiding the keyboard), or hides it when shown.
 */
final class ExpressionClickListener implements View.OnClickListener {
	private final MessageDetailed activity;

	ExpressionClickListener(MessageDetailed activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (activity.emoView.getVisibility() == View.VISIBLE) {
			activity.emoView.setVisibility(View.GONE);
		} else {
			ApiUrls.hideKeyboard(activity, activity.inputText);
			activity.emoView.setVisibility(View.VISIBLE);
		}
	}
}
