/*
 * Clickable retry text for RoomSearch. On tap it hides the results, shows the progress bar with
 * the loading text and sends getTuijianList again with the last keyword searched.
 */
package com.galmeto.meshow.main.liveroom;

import android.text.style.ClickableSpan;
import android.view.View;

import com.galmeto.meshow.R;
import com.galmeto.meshow.manager.RequestManager;

final class SearchRetrySpan extends ClickableSpan {
	private SearchHandler handler;

	SearchRetrySpan(SearchHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public final void onClick(View view) {
		// update view state
		handler.search.resultList.setVisibility(View.GONE);
		handler.search.progressBar.setVisibility(View.VISIBLE);
		handler.search.errorInfo.setVisibility(View.VISIBLE);
		handler.search.errorInfo.setText(R.string.kk_loading);
		// send the request again
		RequestManager.getInstance().getTuijianList(handler.search.lastKeyword);
	}
}
