/*
 * Does AlixPayer's blocking payment on a worker thread. It waits on serviceLock while payService
 * is still null, then registers the callback, calls Pay and, on success or on any exception,
 * clears paying, unregisters, unbinds and posts a Message to the Handler with what set to myWhat.
 */
package com.galmeto.meshow.fillmoney;

import android.os.Handler;
import android.os.Message;

final class PayRunnable implements Runnable {
	public final void run() {
		try {
			// A single wait, not a loop, so the thread moves on after the first wake-up.
			synchronized (parent.serviceLock) {
				if (parent.payService == null)
					parent.serviceLock.wait();
			}
			// register callback
			parent.payService.registerCallback(parent.remoteCallback);

			// call pay
			String retVal = parent.payService.Pay(orderInfo);

			String tag = AlixPayer.logTag;
			String _msg = "After Pay: " + retVal;
			// Cleared before cleanup so a new pay call can start even if cleanup throws.
			parent.paying = false;
			// unregister callback
			parent.payService.unregisterCallback(parent.remoteCallback);
			parent.activity.getApplicationContext().unbindService(
					parent.serviceConnection);

			Message msg = new Message();
			msg.what = myWhat;
			msg.obj = retVal;
			callback.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			parent.paying = false;
			// Each cleanup step has its own try, so a failed unregister still lets unbind and the
			// reply message run.
			try {
				parent.payService.unregisterCallback(parent.remoteCallback);
			} catch (Exception ignored) {
			}
			try {
				parent.activity.getApplicationContext().unbindService(
						parent.serviceConnection);
			} catch (Exception ignored) {
			}

			Message msg = new Message();
			msg.what = myWhat;
			// On failure obj carries the exception text in place of the Pay return value.
			msg.obj = e.toString();
			callback.sendMessage(msg);
		}
	}

	PayRunnable(AlixPayer alixPayer, final String payInfo, final int what,
			final Handler handler) {
		this.parent = alixPayer;
		this.orderInfo = payInfo;
		this.myWhat = what;
		this.callback = handler;
	}

	private AlixPayer parent;
	private final String orderInfo;
	private final int myWhat;
	private Handler callback;
}
