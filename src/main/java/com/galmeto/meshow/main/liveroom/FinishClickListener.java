/*
 * Click listener that finishes the ActionWebview given at construction, whichever view is clicked.
 */
package com.galmeto.meshow.main.liveroom;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
	FinishClickListener(ActionWebview webView) {
		this.webview = webView;
	}

	@Override
	public final void onClick(View v) {
		webview.finish();
	}

	private ActionWebview webview;
}
