/*
 * Shows the gift-star ranking web page for the user id passed in the intent.
 */
package com.galmeto.meshow.room;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The room's weekly gift-star ranking page.
 */
public class RoomStarRankActivity extends Activity {
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra puts user id 0 into the page request.
		int userId = getIntent().getIntExtra("com.galmeto.meshow.room.RoomStarRankActivity.roomUserId", 0);
		webView = new WebView(this);
		// With a WebViewClient set, links open inside this view instead of in an outside browser.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl("http://www.showroom.example/m/giftstar.html?userId=" + userId);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		webView.destroy();
	}
}
