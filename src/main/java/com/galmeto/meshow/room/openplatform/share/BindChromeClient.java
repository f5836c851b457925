/*
 * Relays WebView window and progress callbacks to the owning OpenPlatformBind activity. A window
 * close is handled as a back press, and full progress hides the activity's loading dialog.
 */
package com.galmeto.meshow.room.openplatform.share;

import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.galmeto.meshow.BuildConfig;

final class BindChromeClient extends WebChromeClient {
	private OpenPlatformBind activity;
	BindChromeClient(OpenPlatformBind activity){
		this.activity = activity;
	}
	@Override
	public final void onCloseWindow(WebView window) {
		activity.onBackPressed();
		super.onCloseWindow(window);
	}
	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		if (BuildConfig.DEBUG) Log.d(OpenPlatformBind.TAG, "onProgressChanged->"+ newProgress);
		// Progress 100 marks the end of a load. The null and isShowing checks keep an absent or
		// already hidden dialog from being touched.
		if(newProgress == 100 && activity.loadingDialog != null && activity.loadingDialog.isShowing()){
			activity.loadingDialog.dismiss();
		}
		super.onProgressChanged(view, newProgress);
	}
}
