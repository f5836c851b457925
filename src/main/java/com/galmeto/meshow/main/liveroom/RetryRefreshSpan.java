/*
 * Clickable tail of LiveRoomHandler's error text; a tap reruns the fragment's startLoading, which
 * shows loading and sends the requests again.
 */
package com.galmeto.meshow.main.liveroom;

import android.text.style.ClickableSpan;
import android.view.View;

final class RetryRefreshSpan extends ClickableSpan {
	private LiveRoomHandler owner;

	RetryRefreshSpan(LiveRoomHandler paramLiveRoomHandler) {
		owner = paramLiveRoomHandler;
	}

	@Override
	public final void onClick(View paramView) {
		owner.fragment.startLoading();
	}
}
