package com.galmeto.meshow.fillmoney;

import com.alipay.android.app.IRemoteServiceCallback;

/**
 * The payer's callback registered with the Alipay service while a payment runs.
 */
final class PayRemoteCallback implements IRemoteServiceCallback {
	PayRemoteCallback(AlixPayer payer) {
	}
}
