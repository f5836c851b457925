/*
 * Drives ActionWebview's loading views from WebView progress. Below 74 the page is made INVISIBLE,
 * which keeps its layout space, and the top bar, center bar and error text are shown. From 74 the
 * center bar and error text are hidden and the page is shown, but the top bar is hidden only from
 * 94. Each change checks the current visibility first, so a view in another state, such as a GONE
 * page, is left alone.
 */
package com.galmeto.meshow.main.liveroom;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ProgressChromeClient extends WebChromeClient {
	private ActionWebview webview;

	private ProgressChromeClient(ActionWebview webview) {
		this.webview = webview;
	}

	ProgressChromeClient(ActionWebview webview, byte unused) {
		this(webview);
	}

	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		String logMessage = "onProgressChanged->" + newProgress;
		webview.progressBar.setProgress(newProgress);
		webview.progressBar.invalidate();

		// At 80, for example, the page becomes visible while the top bar stays shown until
		// progress reaches 94.
		if (newProgress >= 74) {
			if (newProgress >= 94
					&& webview.progressBar.getVisibility() == View.VISIBLE) {
				webview.progressBar.setVisibility(View.GONE);
			}

			if (webview.centerProgressBar.getVisibility() == View.VISIBLE) {
				webview.centerProgressBar.setVisibility(View.GONE);
			}

			if (webview.errorInfo.getVisibility() == View.VISIBLE) {
				webview.errorInfo.setVisibility(View.GONE);
			}

			if (webview.webView.getVisibility() == View.INVISIBLE) {
				webview.webView.setVisibility(View.VISIBLE);
			}
		} else {
			if (webview.webView.getVisibility() == View.VISIBLE) {
				webview.webView.setVisibility(View.INVISIBLE);
			}

			if (webview.progressBar.getVisibility() == View.GONE) {
				webview.progressBar.setVisibility(View.VISIBLE);
			}

			if (webview.centerProgressBar.getVisibility() == View.GONE) {
				webview.centerProgressBar.setVisibility(View.VISIBLE);
			}

			if (webview.errorInfo.getVisibility() == View.GONE) {
				webview.errorInfo.setVisibility(View.VISIBLE);
			}
		}

		super.onProgressChanged(view, newProgress);
	}
}
