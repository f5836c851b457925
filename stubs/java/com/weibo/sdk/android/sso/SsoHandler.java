// Stand-in for the Weibo Android SDK's com.weibo.sdk.android.sso.SsoHandler (no registry serves the SDK).
// Signs in as the user set in Weibo's static fields; the answer comes on the main thread.
package com.weibo.sdk.android.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;

public class SsoHandler {
	public SsoHandler(Activity activity, Weibo weibo) {
	}

	public void authorize(final WeiboAuthListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (Weibo.uid == null) {
					listener.onCancel();
					return;
				}
				Bundle values = new Bundle();
				values.putString("uid", Weibo.uid);
				values.putString("access_token", Weibo.accessToken);
				values.putString("expires_in", String.valueOf(Weibo.expiresIn));
				listener.onComplete(values);
			}
		});
	}

	/** The sign-in answers without an activity result, so there is nothing to take here. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
