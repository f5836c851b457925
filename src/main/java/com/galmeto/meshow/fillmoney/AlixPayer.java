/*
 * Runs one payment at a time through a remote IAlixPay service. pay() binds the service when
 * payService is null, then starts a PayRunnable thread that waits on serviceLock for the
 * connection, calls Pay with the order, unbinds and posts the reply to the caller's Handler.
 */
package com.galmeto.meshow.fillmoney;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;

import com.alipay.android.app.IAlixPay;
import com.alipay.android.app.IRemoteServiceCallback;

public final class AlixPayer {
	Integer serviceLock = 0;

	IAlixPay payService = null;

	/**
	 * Set by pay and cleared by PayRunnable on both outcomes; while it is true, pay returns false
	 * at once.
	 */
	boolean paying = false;

	Activity activity = null;

	static String logTag = "MobileSecurePayer";

	public final boolean pay(final String orderInfo, final Handler callback,
			final int myWhat, Activity activity) {
		if (paying)
			return false;
		paying = true;
		this.activity = activity;
		if (payService == null) {
			this.activity.getApplicationContext().bindService(
					new Intent(IAlixPay.class.getName()).setPackage("com.alipay.android.app"), serviceConnection,
					Context.BIND_AUTO_CREATE);
		}
		Runnable payRunnable = new PayRunnable(this, orderInfo, 1, callback);
		Thread payThread = new Thread(payRunnable);
		payThread.start();
		return true;
	}

	ServiceConnection serviceConnection = new PayServiceConnection(this);

	IRemoteServiceCallback remoteCallback = new PayRemoteCallback(this);
}
