package com.galmeto.meshow;

public final class AppFlags {
	public static boolean debugEnabled = false;
	public static int protocolVersion = 4;
	public static int clientType = 31;
	public static int versionCode = 70040;
}
