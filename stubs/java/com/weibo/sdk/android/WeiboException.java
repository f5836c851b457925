// Stand-in for the Weibo Android SDK's com.weibo.sdk.android.WeiboException (no registry serves the SDK).
// Unchecked: the app catches it around calls that don't declare it.
package com.weibo.sdk.android;

public class WeiboException extends RuntimeException {
	private final int statusCode;

	public WeiboException(String message, int statusCode) {
		super(message);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
