/*
 * Decides how page loads run inside the OpenPlatformBind WebView. URLs that pass the startsWith
 * check stay in the WebView and bring back the activity's loading dialog with the loading message.
 * Other URLs get the default WebViewClient decision, and any SSL error cancels the load.
 */
package com.galmeto.meshow.room.openplatform.share;

import android.net.http.SslError;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galmeto.meshow.BuildConfig;
import com.galmeto.meshow.R;

final class BindWebViewClient extends WebViewClient {
	private OpenPlatformBind activity;
	BindWebViewClient(OpenPlatformBind activity){
		this.activity = activity;
	}
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (BuildConfig.DEBUG) Log.d(OpenPlatformBind.TAG, "shouldOverrideUrlLoading->"+ url);
		// Starts as true so the matching branch reports the URL as handled here. Only the else
		// branch replaces it with the superclass result.
		boolean handled = true;
		
		if (url.startsWith(null)) {
			if(activity.loadingDialog != null && activity.loadingDialog.isShowing()){
				activity.loadingDialog.setMessage(activity.getString(R.string.kk_loading));
			}
			// The dialog may have been dismissed at 100% progress by BindChromeClient, so it is
			// shown again for the next load.
			if(activity.loadingDialog != null && !activity.loadingDialog.isShowing()){
				activity.loadingDialog.show();
			}
			
			if (BuildConfig.DEBUG) Log.d(OpenPlatformBind.TAG, "login complete and try to get uid->"+url);
		} else {
			handled = super.shouldOverrideUrlLoading(view, url);
		}
		return handled;
	}
	@Override
	public final void onPageFinished(WebView view, String url) {
		if (BuildConfig.DEBUG) Log.d(OpenPlatformBind.TAG, "onPageFinished URL: " + url);
		super.onPageFinished(view, url);
	}
	@Override
	public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		// Cancelling refuses the certificate error, so the page stops loading instead of
		// proceeding.
		handler.cancel();
	}
}
