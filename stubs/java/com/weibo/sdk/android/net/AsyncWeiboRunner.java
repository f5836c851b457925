// Stand-in for the Weibo Android SDK's com.weibo.sdk.android.net.AsyncWeiboRunner (no registry serves the SDK).
// Answers users/show and statuses/upload for the user set in Weibo's static fields, on a worker
// thread; a token or uid that isn't that user's gets Weibo's error answer.
package com.weibo.sdk.android.net;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.WeiboParameters;

import org.json.JSONException;
import org.json.JSONObject;

public class AsyncWeiboRunner {
	public static void request(final String url, final WeiboParameters params, String httpMethod,
			final RequestListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String token = params.getValue("access_token");
				if (Weibo.accessToken == null || !Weibo.accessToken.equals(token)) {
					listener.onError(new WeiboException("{\"error\":\"invalid_access_token\",\"error_code\":21332}", 401));
					return;
				}
				try {
					JSONObject answer = new JSONObject();
					if (url.endsWith("/users/show.json")) {
						if (!Weibo.uid.equals(params.getValue("uid"))) {
							listener.onError(new WeiboException("{\"error\":\"User does not exists!\",\"error_code\":20003}", 400));
							return;
						}
						answer.put("id", Weibo.uid);
						answer.put("name", Weibo.screenName);
						answer.put("gender", Weibo.gender);
						answer.put("profile_image_url", Weibo.profileImageUrl);
					} else if (url.endsWith("/statuses/upload.json")) {
						synchronized (Weibo.posts) {
							Weibo.posts.add(params.getValue("status"));
							answer.put("id", Weibo.posts.size());
						}
						answer.put("text", params.getValue("status"));
					} else {
						listener.onError(new WeiboException("{\"error\":\"Request Api not found!\",\"error_code\":10014}", 404));
						return;
					}
					listener.onComplete(answer.toString());
				} catch (JSONException e) {
					listener.onError(new WeiboException(e.getMessage(), 500));
				}
			}
		}).start();
	}
}
