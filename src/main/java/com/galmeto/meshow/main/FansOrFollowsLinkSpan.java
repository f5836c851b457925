/*
 * Retries a failed page load when the tail of the error text is tapped: it restores the loading
 * state on the handler's host and asks for the page after the adapter's current index, using the
 * same function-tag choice as the handler's first load.
 */
package com.galmeto.meshow.main;

import android.text.style.ClickableSpan;
import android.view.View;

import com.galmeto.meshow.R;
import com.galmeto.meshow.manager.RequestManager;

final class FansOrFollowsLinkSpan extends ClickableSpan {
	private FansOrFollowsHandler handler;

	FansOrFollowsLinkSpan(FansOrFollowsHandler fansOrFollowsHandler) {
		handler = fansOrFollowsHandler;
	}

	@Override
	public final void onClick(View v) {

		handler.host.listView.setVisibility(View.GONE);
		handler.host.progressBar.setVisibility(View.VISIBLE);
		handler.host.errorInfo.setVisibility(View.VISIBLE);
		handler.host.errorInfo.setText(R.string.kk_loading);

		if (FansOrFollows.functionTag == 10003004)
			RequestManager.getInstance().sendUserTask(
					FansOrFollows.userId,
					handler.host.adapter.getPageIndex() + 1);
		else if (FansOrFollows.functionTag == 10003003)
			RequestManager.getInstance().followFriend(
					FansOrFollows.userId,
					handler.host.adapter.getPageIndex() + 1,
					false);
	}
}
