/*
 * Switches RoomRankList between loading, notice, error and list states by message what, writing to
 * its listView, progressBar and errorInfo. Messages are ignored once listView is null. The error
 * state's retry link asks RequestManager again for the same user and rank type.
 */
package com.galmeto.meshow.main.rank;

import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;

import com.galmeto.meshow.R;
import com.galmeto.meshow.manager.RequestManager;

/**
 * Screen states of RoomRankList: 1 loading (arg1 text), 2 a notice (arg1 text), 3 an error (arg1
 * text) with a retry link that asks for the shown tab again, 4 the room's today list changed.
 */
final class RoomRankHandler extends Handler {
	private final RoomRankList activity;

	RoomRankHandler(RoomRankList activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (activity.listView == null) {
			return;
		}
		switch (msg.what) {
		case 1:
		case 2:
			activity.listView.setVisibility(View.GONE);
			// States 1 and 2 share one layout; only 1 shows the spinner.
			activity.progressBar.setVisibility(msg.what == 1 ? View.VISIBLE : View.GONE);
			activity.errorInfo.setVisibility(View.VISIBLE);
			// arg1 is a string resource id, used directly by setText.
			activity.errorInfo.setText(msg.arg1);
			break;
		case 3:
			activity.listView.setVisibility(View.GONE);
			activity.progressBar.setVisibility(View.GONE);
			activity.errorInfo.setVisibility(View.VISIBLE);
			// The last three characters of the joined text become the tappable link.
			SpannableString text = new SpannableString(activity.getString(msg.arg1) + ","
					+ activity.getString(R.string.kk_please_retry));
			text.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					activity.progressBar.setVisibility(View.VISIBLE);
					activity.errorInfo.setText(R.string.kk_loading);
					// Retry shows the loading state and requests again with the activity's current
					// userId and rankType.
					RequestManager.getInstance().getUserRank(activity.userId, activity.rankType);
				}
			}, text.length() - 3, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			activity.errorInfo.setText(text);
			// LinkMovementMethod is needed for the ClickableSpan to receive taps.
			activity.errorInfo.setMovementMethod(LinkMovementMethod.getInstance());
			break;
		case 4:
			activity.showRank(false);
			break;
		}
	}
}
