/*
 * Hosts a full-screen WebView for binding an open-platform account. onCreate shows a loading
 * dialog first, then attaches BindWebViewClient and BindChromeClient. Both reach back into the
 * package-private loadingDialog field to hide or reshow the dialog. The SharePlatform passed in
 * the intent is read after the WebView is set up.
 */
package com.galmeto.meshow.room.openplatform.share;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.account.ApiUrls;

public class OpenPlatformBind extends Activity {
	
	public final static String TAG = OpenPlatformBind.class.getSimpleName();

	SharePlatform platform;
	private WebView webView;
	ProgressDialog loadingDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature has to run before setContentView, or Android throws an
		// AndroidRuntimeException.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.kk_openplatform_bind);
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setTitle(R.string.app_name);
		loadingDialog.setMessage(getString(R.string.kk_loading));
		loadingDialog.show();
		
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new BindWebViewClient(this));
		webView.setWebChromeClient(new BindChromeClient(this));
        
		platform = (SharePlatform) getIntent().getSerializableExtra("com.galmeto.meshow.room.openplatform.share.platform");
		// A missing platform extra only shows a toast; creation carries on and the page is still
		// loaded.
		if(platform == null){
			ApiUrls.showToastResId(this, R.string.kk_init_failed);
		}
		
		webView.loadUrl(null);
		ApiUrls.appContext = this;
	}
	
	
	@Override
	protected void onDestroy() {
		// Dismissing here keeps the dialog from outliving the activity's window.
		loadingDialog.dismiss();
		super.onDestroy();
	}
}
