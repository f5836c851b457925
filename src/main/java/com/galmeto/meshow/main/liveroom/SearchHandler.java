/*
 * Handler that switches RoomSearch between its result list, an error text, and an error text with
 * a tappable retry, using codes 4, 3 and 2 with a string resource id in arg1. It overrides
 * dispatchMessage, so posted messages and direct calls both run the same switch.
 */
package com.galmeto.meshow.main.liveroom;

import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;

import com.galmeto.meshow.R;

final class SearchHandler extends Handler {
	RoomSearch search;
	
	SearchHandler(RoomSearch search) {
		this.search = search;
	}

	@Override
	public final void dispatchMessage(Message msg) {
		switch (msg.what) {
		case 4: // show data
			search.resultList.setVisibility(View.VISIBLE);
			search.progressBar.setVisibility(View.GONE);
			search.errorInfo.setVisibility(View.GONE);
			break;
		case 3: // show error text
			search.resultList.setVisibility(View.GONE);
			search.progressBar.setVisibility(View.GONE);
			search.errorInfo.setVisibility(View.VISIBLE);
			search.errorInfo.setText(msg.arg1);
			break;
		case 2: // failed, show retry
			search.resultList.setVisibility(View.GONE);
			search.progressBar.setVisibility(View.GONE);
			search.errorInfo.setVisibility(View.VISIBLE);
			final String retry = search.getString(R.string.kk_please_retry);
			final String text = search.getString(msg.arg1) +  ',' + retry;
			final SpannableString spannableString = new SpannableString(text);
			// The retry span covers the last three characters of the text; for example, indexes 17
			// to 20 of a 20-character text. LinkMovementMethod lets errorInfo pass taps on it to
			// SearchRetrySpan.
			spannableString.setSpan(new SearchRetrySpan(this), spannableString.length() - 3,
					spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			search.errorInfo.setText(spannableString);
			search.errorInfo.setMovementMethod(LinkMovementMethod.getInstance());
			break;
		default:
			break;
		}
	}
}
