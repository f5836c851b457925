package com.galmeto.meshow.fillmoney;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.alipay.android.app.IAlixPay;

/**
 * Hands the bound Alipay service to the payer and wakes the PayRunnable waiting for it.
 */
final class PayServiceConnection implements ServiceConnection {
	private final AlixPayer payer;

	PayServiceConnection(AlixPayer payer) {
		this.payer = payer;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		synchronized (payer.serviceLock) {
			payer.payService = IAlixPay.Stub.asInterface(service);
			payer.serviceLock.notify();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		payer.payService = null;
	}
}
