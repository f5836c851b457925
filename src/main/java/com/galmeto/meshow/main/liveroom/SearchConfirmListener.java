/*
 * Confirm button handler for RoomSearch. It hides the soft keyboard for the search field, then
 * finishes the activity.
 */
package com.galmeto.meshow.main.liveroom;

import android.view.View;

import com.galmeto.meshow.account.ApiUrls;

final class SearchConfirmListener implements View.OnClickListener {
	private RoomSearch search;
	
	SearchConfirmListener(RoomSearch search) {
		this.search = search;
	}

	@Override
	public final void onClick(View view) {
		// hide keyboard
		ApiUrls.hideKeyboard(search, search.searchEdit);
		search.finish();
	}

}
