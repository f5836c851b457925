/*
 * WebView client for OpenPlatformLogin that watches navigation for URLs starting with backUrl. On
 * such a URL, both shouldOverrideUrlLoading and onPageStarted set the shared progress dialog to
 * the logging-in text if it is visible, or show it if it is hidden. Only shouldOverrideUrlLoading
 * also keeps the WebView from loading that URL. Other URLs and finished pages get default
 * handling, and any SSL error cancels the load.
 */
package com.galmeto.meshow.account.openplatform;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galmeto.meshow.R;

final class LoginWebViewClient extends WebViewClient {

    private OpenPlatformLogin login;

    LoginWebViewClient(OpenPlatformLogin login) {this.login = login;}
    
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        String info = "shouldOverrideUrlLoading->" + url;
        String backUrl = null;
        if (url.startsWith(backUrl)) {
            // The two checks exclude each other: a visible dialog gets its text reset, and a
            // hidden one is shown with whatever text it already holds.
            if (login.progressDialog != null && login.progressDialog.isShowing()) {
                login.progressDialog.setMessage(login.getString(R.string.kk_logining));
            }
            
            if (login.progressDialog != null && !login.progressDialog.isShowing()) {
                login.progressDialog.show();
            }
            info = "other login complete and try to get uid->" + url;
            
            // Returning true tells the WebView the app handles this URL, so the WebView does not
            // load it.
            return true;
        }
        // Every other URL is left to the default WebView behaviour.
        return super.shouldOverrideUrlLoading(view, url);
    }
    
    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        String info = "onPageStarted->" + url;
        String backUrl = null;
        if (url.startsWith(backUrl)) {
            if (login.progressDialog != null && login.progressDialog.isShowing()) {
                login.progressDialog.setMessage(login.getString(R.string.kk_logining));
            }
            
            if (login.progressDialog != null && !login.progressDialog.isShowing()) {
                login.progressDialog.show();
            }
            info = "examplo login complete and try to get uid->" + url;
        }
        // Runs for every page, matched or not, after the dialog update.
        super.onPageStarted(view, url, favicon);
    }
    
    @Override
    public final void onPageFinished(WebView view, String url) {
        String info = "onPageFinished URL: " + url;
        super.onPageFinished(view, url);
    }
    
    @Override
    public final void onReceivedSslError(WebView view,  SslErrorHandler handler, SslError error) {
        // Any certificate problem stops the page from loading, with no prompt to proceed.
        handler.cancel();
    }
}
