/*
 * Handles a tap on a category row. The row's tag is its ReportResult, whose code and message go to
 * selectCategory; its success flag is then set, and CategoryAdapter draws flagged entries
 * highlighted.
 */
package com.galmeto.meshow.main.liveroom;

import android.view.View;

import com.galmeto.meshow.model.ReportResult;

final class CategoryClickListener implements View.OnClickListener {
	private CategoryFragment room;

	CategoryClickListener(CategoryFragment paramSlideMenu) {
		room = paramSlideMenu;
	}

	@Override
	public final void onClick(View paramView) {
		room.clearSelection();
		ReportResult localReportResult = (ReportResult) paramView.getTag();
		room.selectCategory(localReportResult.code, localReportResult.message);
		localReportResult.success = true;
	}
}
