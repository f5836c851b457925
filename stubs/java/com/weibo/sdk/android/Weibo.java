// Stand-in for the Weibo Android SDK's com.weibo.sdk.android.Weibo (Weibo sign-in; no registry serves the SDK).
// Holds the Weibo user a run sets (static fields below); sso.SsoHandler signs in as that user and
// net.AsyncWeiboRunner answers for that user. No user set: the sign-in is cancelled.
package com.weibo.sdk.android;

import java.util.ArrayList;
import java.util.List;

public class Weibo {
	public static String uid;
	public static String accessToken;
	public static int expiresIn = 86400;
	public static String screenName;
	/** "m" or "f". */
	public static String gender;
	public static String profileImageUrl;
	/** Statuses posted for the user, newest last. */
	public static final List<String> posts = new ArrayList<String>();

	private static Weibo instance;

	public static synchronized Weibo getInstance(String appKey, String redirectUrl) {
		if (instance == null) {
			instance = new Weibo();
		}
		return instance;
	}
}
