package com.velbelia.good.util;

/**
 * Screen sizes and the reading font size shared by the slice.
 */
public class Utility {
	public static int screenWidth;
	public static int systemWidth;
	public static float fontSize = 16;
}
