/*
 * Derives the app's folder and file paths under a meShow directory on external storage and keeps
 * process-wide screen and chat-room state in mutable statics. The static block runs once, when the
 * class first loads, and creates the root, log, cache, avatar, picture and gift folders plus an
 * empty .nomedia file in the cache so media scanners skip it.
 */
package com.galmeto.meshow;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public final class AppPaths {
	private static String rootDir = Environment.getExternalStorageDirectory()
	.toString() + "/meShow/";
	private static String logDir = rootDir + "log/";
	private static String cacheDir = rootDir + "cache/";
	public static final String avatarCacheDir = cacheDir + "avatar/";
	public static final String pictureCacheDir = cacheDir + "picture/";
	public static final String audioCacheDir = rootDir + "cache/audio/";
	public static final String giftCacheDir = rootDir + "cache/gift/";
	public static final String tempApkPath = cacheDir + "temp.apk";
	public static final String sharePicPath = pictureCacheDir + "share_pic.jpg";

	public static float screenDensity = 0;
	
	public static boolean debugFlagK = false;
	public static boolean debugFlagL = false;
			
	/**
	 * Screen values stay zero until KKLive.initParameters copies them from the display metrics.
	 */
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	
	public static int statusBarHeight = 0;
	
	public static int reservedCounter = 0;

	public static boolean isChatRoomShowing = false;
	public static boolean isChatRoomOpen = false;
	
	static {
		new File(rootDir).mkdirs();
		new File(logDir).mkdirs();
		new File(cacheDir).mkdirs();
		new File(avatarCacheDir).mkdirs();
		new File(pictureCacheDir).mkdirs();
		new File(giftCacheDir).mkdirs();
		try {
			new File(cacheDir + ".nomedia").createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
