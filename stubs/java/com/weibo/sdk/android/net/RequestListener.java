// Stand-in for the Weibo Android SDK's com.weibo.sdk.android.net.RequestListener (no registry serves the SDK).
package com.weibo.sdk.android.net;

import com.weibo.sdk.android.WeiboException;

import java.io.IOException;

public interface RequestListener {
	void onComplete(String response);

	void onIOException(IOException e);

	void onError(WeiboException e);
}
