/*
 * Handler that switches the follow screen between its list, loading and error states by toggling
 * the fragment's views. FollowFragment and RetrySpan send its codes with a string resource id in
 * arg1. It overrides dispatchMessage, so queued messages and direct dispatchMessage calls both go
 * through the same switch.
 */
package com.galmeto.meshow.main.follow;

import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;

import com.galmeto.meshow.R;

final class FollowHandler extends Handler {
	// message codes
	static final int MSG_LOADING = 1;
	static final int MSG_SHOW_LIST = 2;
	static final int MSG_RETRY = 3;
	static final int MSG_ERROR = 4;

	/**
	 * RetrySpan reads this field to reach the fragment's adapter.
	 */
	FollowFragment fragment;
	
	FollowHandler(FollowFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void dispatchMessage(Message msg) {
		switch (msg.what) {
		case MSG_SHOW_LIST:
			fragment.loadingView.setVisibility(View.GONE);
			fragment.listView.setVisibility(View.VISIBLE);
			break;
		case MSG_ERROR: // show error text
			fragment.listView.setVisibility(View.GONE);
			fragment.loadingView.setVisibility(View.VISIBLE);
			fragment.progressBar.setVisibility(View.GONE);
			fragment.errorInfo.setVisibility(View.VISIBLE);
			fragment.errorInfo.setText(msg.arg1);
			break;
		case MSG_LOADING: // show loading
			fragment.listView.setVisibility(View.GONE);
			fragment.loadingView.setVisibility(View.VISIBLE);
			fragment.progressBar.setVisibility(View.VISIBLE);
			// Unlike MSG_ERROR, this case keeps the progress bar visible next to the arg1 text.
			fragment.errorInfo.setVisibility(View.VISIBLE);
			fragment.errorInfo.setText(msg.arg1);
			break;
		case MSG_RETRY: // show error with retry link
			fragment.listView.setVisibility(View.GONE);
			fragment.loadingView.setVisibility(View.VISIBLE);
			fragment.progressBar.setVisibility(View.GONE);
			fragment.errorInfo.setVisibility(View.VISIBLE);
			final String retry = fragment.getString(R.string.kk_please_retry);
			final String text = fragment.getString(msg.arg1) + ',' + retry;
			final SpannableString spannableString = new SpannableString(text);
			// The span covers exactly the last three characters of the combined text; for example,
			// a 20-character text gets a span from index 17 to 20. LinkMovementMethod is what
			// delivers taps to that span.
			spannableString.setSpan(new RetrySpan(this), spannableString.length() - 3, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			fragment.errorInfo.setText(spannableString);
			fragment.errorInfo.setMovementMethod(LinkMovementMethod.getInstance());
			break;
		default:
			break;
		}
	}
}
