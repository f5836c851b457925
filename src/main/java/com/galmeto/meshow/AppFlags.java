package com.galmeto.meshow;

public final class AppFlags {
	public static boolean debugEnabled = false;
	public static int protocolVersion = 4;
	public static int clientType = 31;
	public static int versionCode = 70040;
	public static int container = 0; // 0: the standalone app, not hosted in another app
	public static String ck; // client check value; unset, so requests go without it
}
