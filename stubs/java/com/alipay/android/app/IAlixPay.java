// Stand-in for the Alipay payment service interface (com.alipay.android.app.IAlixPay), which no
// registry serves. Stub is the service side: every payment answers "cancelled" (resultStatus
// 6001), i.e. unpaid; only a test may bind a Stub that answers otherwise.
package com.alipay.android.app;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IAlixPay extends IInterface {
	String Pay(String orderInfo) throws RemoteException;

	void registerCallback(IRemoteServiceCallback callback) throws RemoteException;

	void unregisterCallback(IRemoteServiceCallback callback) throws RemoteException;

	class Stub extends Binder implements IAlixPay {
		private IRemoteServiceCallback callback;

		public static IAlixPay asInterface(IBinder binder) {
			return binder instanceof IAlixPay ? (IAlixPay) binder : null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public String Pay(String orderInfo) throws RemoteException {
			return "resultStatus={6001};memo={unpaid};result={}";
		}

		@Override
		public void registerCallback(IRemoteServiceCallback callback) {
			this.callback = callback;
		}

		@Override
		public void unregisterCallback(IRemoteServiceCallback callback) {
			if (this.callback == callback)
				this.callback = null;
		}
	}
}
