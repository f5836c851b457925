/*
 * Applies LiveRoomFragment's screen changes according to the message's what value. 1 shows loading
 * with the arg1 string; 2 swaps the loading view for the list; 3 shows the arg1 error with a retry
 * link; 4 counts the 60 s refresh ticks; 6 bounces the task image. It overrides dispatchMessage,
 * so both queued messages and the direct call in showLoadError reach the switch.
 */
package com.galmeto.meshow.main.liveroom;

import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.animation.Animation;

import com.galmeto.meshow.R;

final class LiveRoomHandler extends Handler{
	
	LiveRoomFragment fragment;
	private final Animation animation;

	LiveRoomHandler(LiveRoomFragment paramLiveRoom, Animation paramAnimation) {
		this.fragment=paramLiveRoom;
		this.animation = paramAnimation;
	}

	@Override
	public final void dispatchMessage(Message paramMessage) {
		switch (paramMessage.what) {
		case 6:
			this.fragment.taskImage.startAnimation(this.animation);
			break;
		case 4:
			// Ticks come at 0 s, 60 s and onward, so the count reaches 10 at 540 s. The tick at
			// 600 s reloads, or sets needRefresh when paused, and resets the count, so the next
			// reload comes 660 s later.
			if (this.fragment.micCount == 10) {
				if (this.fragment.resumed) {
					String str = "micount==" + this.fragment.micCount
							+ "refresh...";
					this.fragment.roomAdapter.reload();
				} else {
					this.fragment.needRefresh = true;
				}
				this.fragment.micCount = 0;
				return;
			}
			this.fragment.micCount += 1;
			break;
		case 3:
			this.fragment.listView.setVisibility(View.GONE);
			this.fragment.loadingView.setVisibility(View.VISIBLE);
			this.fragment.loadingProgress.setVisibility(View.GONE);
			this.fragment.loadingInfo.setVisibility(View.VISIBLE);
			String str2 = this.fragment.getString(R.string.kk_please_retry);
			SpannableString localSpannableString = new SpannableString(this.fragment
					.getString(paramMessage.arg1) + "," + str2);
			String str3 = "length=" + localSpannableString.length();
			// The link covers the last three characters of the combined text, e.g. 17 to 20 for a
			// 20-character text, and a tap on it calls startLoading.
			localSpannableString.setSpan(new RetryRefreshSpan(this),
					localSpannableString.length() - 3, localSpannableString
							.length(), 33);
			this.fragment.loadingInfo.setText(localSpannableString);
			this.fragment.loadingInfo.setMovementMethod(LinkMovementMethod
					.getInstance());
			break;
		case 1:
			this.fragment.loadingView.setVisibility(View.VISIBLE);
			this.fragment.loadingProgress.setVisibility(View.VISIBLE);
			this.fragment.loadingInfo.setVisibility(View.VISIBLE);
			this.fragment.loadingInfo.setText(paramMessage.arg1);

			break;
		case 2:
			this.fragment.loadingView.setVisibility(View.GONE);
			this.fragment.listView.setVisibility(View.VISIBLE);
			return;
		default:
			String str1 = "undefine msg type->" + paramMessage.what;
			break;
		}

	}
}
