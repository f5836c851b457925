/*
 * Holds one mutable static user name, which starts as a guest label.
 */
package com.velbelia.good.util;

public class MyUtility {
	public static String gUserName = "游客";
}
