/*
 * Routes URLs for a ServerServiceCenter WebView. Each URL is first offered to parseRoomSchemeD,
 * and only a URL it does not claim is loaded, dialed or passed on.
 */
package com.galmeto.meshow.room;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class UrlLoadingWebClient extends WebViewClient {
	private ServerServiceCenter serviceCenter;
	
	UrlLoadingWebClient(ServerServiceCenter serviceCenter) {
		super();
		this.serviceCenter = serviceCenter;
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		if (!serviceCenter.parseRoomSchemeD(url)) {
    		super.onPageStarted(view, url, favicon);		    		
		}
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (!serviceCenter.parseRoomSchemeD(url)) {
    		if (url.indexOf("tel:") >= 0) {
    			url = url.replaceAll("//", "");
    			Intent intent = new Intent(Intent.ACTION_VIEW, Uri
    					.parse(url));
    			serviceCenter.startActivity(intent);
    		} else {
				view.loadUrl(url);    			
    		}			
		}
		
		// Returning true keeps the WebView from loading the URL itself; the loadUrl call above
		// does that explicitly.
		return true;
	}
}
