/*
 * One ad placement as parsed from XML by AdMgr.read. The instance fields hold the pop-up, floating
 * and bar settings of a single ad element, while the static useAd, filled from the adInfo element,
 * turns every ad on or off at once. The string constants are XML element names and the int
 * constants are position codes.
 */
package com.velbelia.good.plugin;

public class AdBean {
	/**
	 * In AdMgr.read, each ad element becomes one AdBean, the adInfo element holds the shared useAd
	 * flag, and the other names match AdBean fields.
	 */
	public final static String AD_TAG = "ad";
	public final static String USEAD_STR = "useAd";
	public final static String ADINFO_TAG = "adInfo";

	/**
	 * Shared by all instances and never reset by AdMgr.read, so it keeps its last value when
	 * adInfo is absent; ads are added only when it equals USE_AD.
	 */
	public static int useAd;
	public final static int USE_AD = 1;
	//插屏
	public final static String ADHOLDER_STR = "adHolder";
	public final static String USEPOPAD_STR = "usePopAd";
	public final static String DELAYTIME_STR = "delayTime";
	public final static String SHOWTIME_STR = "showTime";
	public final static String REPEAT_STR = "repeat";
	public final static String POPADCPVER_STR = "popContent";
	//浮窗
	public final static String USEFLOATAD_STR = "useFloatAd";
	public final static String FLOATADPOSITION_STR = "floatAdPosition";
	public final static String FLOATADCOVER_STR = "floatContent";
	//视窗
	public final static String USEBARAD_STR = "useBarAd";
	public final static String BARADPOSITION_STR = "barAdPosition";
	public final static String BARADDELAY_STR = "barAdDelay";
	public final static String BARCONTENT_STR = "barContent";


	/**
	 * Codes 0 to 8 name a three-by-three grid read row by row and are used for floatAdPosition; 9
	 * and 10 are used for barAdPosition.
	 */
	public final static int AD_ORIENTATION_LEFT_TOP = 0;
	public final static int AD_ORIENTATION_TOP_CENTER = 1;
	public final static int AD_ORIENTATION_RIGHT_TOP = 2;
	public final static int AD_ORIENTATION_LEFT_CENTER = 3;
	public final static int AD_ORIENTATION_CENTER = 4;
	public final static int AD_ORIENTATION_RIGHT_CENTER = 5;
	public final static int AD_ORIENTATION_LEFT_BOTTOM = 6;
	public final static int AD_ORIENTATION_BOTTOM_CENTER = 7;
	public final static int AD_ORIENTATION_RIGHT_BOTTOM = 8;
	public final static int AD_ORIENTATION_TOP = 9;
	public final static int AD_ORIENTATION_BOTTOM = 10;



	/**
	 * Matched as a substring of the activity's fully qualified class name in AdMgr.addAdViews.
	 */
	public String adHolder; //调用广告的holder
	public int usePopAd; //是否使用弹屏广告
	/**
	 * delayTime and showTime are passed as milliseconds to Timer.schedule and postDelayed in
	 * AdMgr.addPopAd.
	 */
	public int delayTime; //弹屏广告间隔时间
	public int showTime; //弹屏广告时长
	public int repeat; //是否每次开机都重新显示弹屏
	public AdContent popContent; //弹屏广告内容

	public int useFloatAd; //是否使用浮窗广告
	public int floatAdPosition; //浮窗广告位置
	public AdContent floatContent; //浮窗广告内容

	public int useBarAd; //是否使用视窗广告
	public int barAdPosition; //视窗广告位置
	public int barAdDelay; //视窗广告行动时间
	public AdContent barContent; //视窗广告内容

}
