/*
 * Click on the load-more row sets the adapter's loading flag and redraws; clicks made while
 * loading is already set are ignored.
 */
package com.galmeto.meshow.main;

import android.view.View;

final class LoadMoreClickListener implements View.OnClickListener {
	
	private FansAdapter adapter;
	LoadMoreClickListener(FansAdapter fansAdapter){
		adapter=fansAdapter;
	}
	
	@Override
	public final void onClick(View v) {
		if (!adapter.loading) {
			adapter.loading = true;
			adapter.notifyDataSetChanged();
		}

	}
}
