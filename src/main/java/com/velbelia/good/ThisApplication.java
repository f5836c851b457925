package com.velbelia.good;

import android.app.Application;

import com.velbelia.good.util.Utility;

/**
 * The slice's application: AdMgr starts activities through it and reads whether the ad list
 * comes from the raw resource or from the plugin file.
 */
public class ThisApplication extends Application {
	public static ThisApplication instance;
	public static boolean useRawResource;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		Utility.screenWidth = getResources().getDisplayMetrics().widthPixels;
		Utility.systemWidth = Utility.screenWidth;
	}
}
