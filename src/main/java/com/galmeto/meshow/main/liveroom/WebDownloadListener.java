package com.galmeto.meshow.main.liveroom;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * A download link in the page is handed to the system (a browser) to fetch.
 */
final class WebDownloadListener implements DownloadListener {
	private ActionWebview webview;

	WebDownloadListener(ActionWebview webview) {
		this.webview = webview;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition,
			String mimetype, long contentLength) {
		try {
			webview.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
}
