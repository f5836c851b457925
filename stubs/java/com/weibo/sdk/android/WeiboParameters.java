// Stand-in for the Weibo Android SDK's com.weibo.sdk.android.WeiboParameters (no registry serves the SDK).
package com.weibo.sdk.android;

import java.util.LinkedHashMap;

public class WeiboParameters {
	private final LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();

	public void add(String key, String value) {
		values.put(key, value);
	}

	public String getValue(String key) {
		return values.get(key);
	}
}
