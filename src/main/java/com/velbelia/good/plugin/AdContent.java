/*
 * Holds the (image URI, activity class name) pairs that AdMgr.parseAdContent builds from one ad
 * string.
 */
package com.velbelia.good.plugin;

import android.util.Pair;

import java.util.ArrayList;

public class AdContent {
	public static final int AD_TYPE_LOCAL = 1;
	public static final int AD_TYPE_WEBLINK = 2;

	public static final String LOCAL_STR = "com";
	public static final String WEBLINK_STR = "http";


	public int adType;
	//第一个参数为图片路径，第二个为跳转activity
	public ArrayList<Pair<String, String>> content;
}
