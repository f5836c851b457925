package com.velbelia.good.util;

/**
 * 统计信息的模块
 *
 */
public class StatInfo {
	/**
	 * 类型标志：退出
	 */
	public static final int  QUITTAG = 0 ;
	/**
	 * 类型标志：进入
	 */
	public static final int  ENTERTAG = 1 ;
}
