/*
 * Chrome callbacks for OpenPlatformLogin's WebView: a page closing its window acts like the back
 * button, and a page reaching full progress dismisses the shared login progress dialog.
 */
package com.galmeto.meshow.account.openplatform;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class LoginWebChromeClient extends WebChromeClient {

    private OpenPlatformLogin login;
    
    LoginWebChromeClient(OpenPlatformLogin login) {this.login = login;}
    
    @Override
    public final void onCloseWindow(WebView window) {
        login.onBackPressed();
        super.onCloseWindow(window);
    }
    
    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        String info = "onProgressChanged->" + newProgress;
        // Only progress 100 dismisses it, and only when the dialog exists and is showing.
        if (newProgress == 100 && login.progressDialog != null && login.progressDialog.isShowing()) {
            login.progressDialog.dismiss();
        }
        super.onProgressChanged(view, newProgress);
    }
}
