/*
 * Request listener for the automatic Weibo picture post. It logs IO and Weibo errors in debug
 * builds and ignores a successful response.
 */
package com.galmeto.meshow.room.openplatform.share;

import android.util.Log;

import com.galmeto.meshow.BuildConfig;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

final class WeiboLogListener implements RequestListener{
	WeiboLogListener(WeiboShare owner){
	}
	@Override
	public final void onIOException(IOException e) {
		if (BuildConfig.DEBUG) Log.d(WeiboShare.TAG, e.toString());
	}

	@Override
	public final void onError(WeiboException e) {
		if (BuildConfig.DEBUG) Log.d(WeiboShare.TAG, e.toString());
	}

	@Override
	public final void onComplete(String response) {
	}
}
