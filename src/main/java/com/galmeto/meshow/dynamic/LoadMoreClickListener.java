/*
 * Tap on the loader row: if no load is in progress, marks one as started and redraws the list.
 * After an empty page, that redraw lets getView request the page again.
 */
package com.galmeto.meshow.dynamic;

import android.view.View;

/**
 * 加载更多点击事件响应
 *
 */
final class LoadMoreClickListener implements View.OnClickListener {

	private DynamicListAdapter adapter;
	
	LoadMoreClickListener(DynamicListAdapter adapter){
		this.adapter = adapter;
	}
	
	@Override
	public final void onClick(View v) {
		if(!adapter.loading){
			adapter.loading = true;
			adapter.notifyDataSetChanged();
		}
	}

}
