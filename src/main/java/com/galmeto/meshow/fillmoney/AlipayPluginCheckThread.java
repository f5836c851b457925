/*
 * Runs on a worker thread to fetch the Alipay plugin URL for the fixed version "1.0.0", then
 * either starts the plugin or shows a failure toast.
 */
package com.galmeto.meshow.fillmoney;

import android.os.Looper;

import com.galmeto.meshow.R;
import com.galmeto.meshow.account.ApiUrls;

final class AlipayPluginCheckThread extends Thread {
	private final AlipayPluginHelper payHelper;
	private AlipayActivity activity;
	AlipayPluginCheckThread(AlipayActivity activity,AlipayPluginHelper payHelper) {
		this.activity = activity;
		this.payHelper = payHelper;
	}
	@Override
	public final void run() {
		String url = payHelper.getPluginUrl("1.0.0");
		if (url != null) {
			// Each branch prepares a Looper on this worker thread before touching the UI, and
			// Looper.loop then blocks the thread.
			Looper.prepare();
			payHelper.startPlugin(activity, url, false);
			Looper.loop();
		} else {
			Looper.prepare();
			ApiUrls.showToastResId(activity, R.string.alipay_plugin_check_failed);
			Looper.loop();
		}
	}
}
