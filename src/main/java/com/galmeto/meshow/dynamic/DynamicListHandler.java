package com.galmeto.meshow.dynamic;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.List;

/**
 * Main-thread side of UserDynamicList: what 3 appends a page of dynamics (msg.obj) and shows the
 * list.
 */
final class DynamicListHandler extends Handler {
	private final UserDynamicList activity;

	DynamicListHandler(UserDynamicList activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 3 && activity.adapter != null) {
			activity.adapter.setMaxPage(activity.totalPages);
			activity.adapter.appendPage((List) msg.obj);
			activity.progressBar.setVisibility(View.GONE);
			activity.errorInfo.setVisibility(View.GONE);
			activity.messageList.setVisibility(View.VISIBLE);
		}
	}
}
