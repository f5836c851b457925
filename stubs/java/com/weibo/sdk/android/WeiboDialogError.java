// Stand-in for the Weibo Android SDK's com.weibo.sdk.android.WeiboDialogError (no registry serves the SDK).
package com.weibo.sdk.android;

public class WeiboDialogError extends Throwable {
	public WeiboDialogError(String message) {
		super(message);
	}
}
