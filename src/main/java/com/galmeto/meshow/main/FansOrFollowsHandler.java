/*
 * Drives the list screen's load states on the main thread: each message code sets which of the
 * list, progress bar and status text is visible. Code 1 also sends the first-page request chosen
 * by the static function tag. Code 2 shows an error with a clickable retry tail, and code 4
 * reveals the list. The handler and the link span share the host's views and adapter.
 */
package com.galmeto.meshow.main;

import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;

import com.galmeto.meshow.R;
import com.galmeto.meshow.manager.RequestManager;

/**
 * Holds the host screen so that both this handler and the retry span built from it reach the same
 * views.
 */
final class FansOrFollowsHandler extends Handler {

	FansOrFollows host;

	FansOrFollowsHandler(FansOrFollows fansOrFollows) {
		host = fansOrFollows;
	}

	@Override
	public final void dispatchMessage(Message msg) {
		switch (msg.what) {
		case 1: // progress on and loading headline show.
			host.listView.setVisibility(View.GONE);
			host.progressBar.setVisibility(View.VISIBLE);
			host.errorInfo.setVisibility(View.VISIBLE);
			host.errorInfo.setText(R.string.kk_loading);

			// The static tag picks which request is sent, and other tag values send nothing. Page
			// 1 is always requested here, unlike the retry, which asks for the page after the last
			// one loaded.
			if (FansOrFollows.functionTag == 10003004)
				RequestManager.getInstance().sendUserTask(
						FansOrFollows.userId, 1);
			else if (FansOrFollows.functionTag == 10003003)
				RequestManager.getInstance().followFriend(
						FansOrFollows.userId, 1, false);
			break;
		case 2: // progress off and then show an error headline with a retry link.
			host.listView.setVisibility(View.GONE);
			host.progressBar.setVisibility(View.GONE);
			host.errorInfo.setVisibility(View.VISIBLE);

			// The text reads "<error text>,<retry text>", and arg1 must hold a string resource id.
			String sPleaseRetry = host
					.getString(R.string.kk_please_retry);
			SpannableString ss = new SpannableString(
					host.getString(msg.arg1) + ","
							+ sPleaseRetry);

			// The clickable range is always the last three characters, so with a 12-character text
			// it spans indices 9 to 12.
			ss.setSpan(new FansOrFollowsLinkSpan(FansOrFollowsHandler.this),
					ss.length() - 3, ss.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			host.errorInfo.setText(ss);
			// Without a link movement method the span never receives taps.
			host.errorInfo.setMovementMethod(LinkMovementMethod.getInstance());
			break;
		case 3:
			host.listView.setVisibility(View.GONE);
			host.progressBar.setVisibility(View.GONE);
			host.errorInfo.setVisibility(View.VISIBLE);
			host.errorInfo.setText(msg.arg1);
			break;
		case 4: // progress off and then show listview.
			host.listView.setVisibility(View.VISIBLE);
			host.progressBar.setVisibility(View.GONE);
			host.errorInfo.setVisibility(View.GONE);
			break;
		}
	}
}
