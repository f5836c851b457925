/*
 * Receives the result of the Weibo share request started by WeiboLogin.shareWeibo; failures only
 * build a local log string, and a successful response is ignored.
 */
package com.galmeto.meshow.account;

import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

final class ShareListener implements RequestListener {
    
    /**
     * The owner argument is not stored.
     */
    ShareListener(WeiboLogin owner) {}

    @Override
    public final void onIOException(IOException e) {
        String log = "share falied==" + e.toString();
    }

    @Override
    public final void onError(WeiboException e) {
    	String log = "share falied==" + e.toString();

    }

    @Override
    public final void onComplete(String response) {

    }
    
}
