/*
 * Routes page loads in ActionWebview. A page start at the fixed payment URL opens PaymentMethods
 * and finishes the web screen; any other start is passed to loadRoom. Clicked links are also
 * passed to loadRoom and then loaded into the same view. Returning true stops the WebView from
 * loading them a second time, and the title text changes when the screen shows the room request
 * title.
 */
package com.galmeto.meshow.main.liveroom;

import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galmeto.meshow.R;
import com.galmeto.meshow.fillmoney.PaymentMethods;

final class PageWebViewClient extends WebViewClient {
	private ActionWebview webview;

	private PageWebViewClient(ActionWebview actionWebview) {
		webview = actionWebview;
	}

	PageWebViewClient(ActionWebview actionWebview, byte unused) {
		this(actionWebview);
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		// Calling equals on the literal sends a null url to the else branch instead of throwing.
		if ("http://www.pay.example/Pay/Index".equals(url)) {
			Intent intent = new Intent(webview, PaymentMethods.class);
			webview.startActivity(intent);
			webview.finish();
		} else {
			webview.loadRoom(url);
			super.onPageStarted(view, url, favicon);
		}
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		webview.loadRoom(url);
		view.loadUrl(url);

		if (webview.title.equals(webview
				.getString(R.string.my_liveroom_request))) {
			webview.titleView.setText(R.string.my_liveroom_request_table);
		}

		return true;
	}
}
