/*
 * Runs on a worker thread to fetch the plugin URL for the installed package's versionName, then
 * starts the plugin with the flag set to true.
 */
package com.galmeto.meshow.fillmoney;

import android.content.pm.PackageInfo;
import android.os.Looper;
import android.text.TextUtils;

final class AlipayPluginPayThread extends Thread {
	private final AlipayPluginHelper payHelper;
	private final PackageInfo packageInfo;
	private AlipayActivity activity;
	
	AlipayPluginPayThread(AlipayActivity activity,AlipayPluginHelper payHelper,PackageInfo packageInfo) {
		this.activity = activity;
		this.payHelper = payHelper;
		this.packageInfo = packageInfo;
	}
	@Override
	public final void run() {
		String url = payHelper.getPluginUrl(packageInfo.versionName);
		// If the URL is null or empty, nothing happens: no Looper is prepared and no message is
		// shown.
		if (!TextUtils.isEmpty(url)) {
			Looper.prepare();
			payHelper.startPlugin(activity, url, true);
			Looper.loop();
		}
	}

}
