// Stand-in for the Alipay service callback interface (com.alipay.android.app.IRemoteServiceCallback),
// which no registry serves. The stand-in service calls none of its methods.
package com.alipay.android.app;

public interface IRemoteServiceCallback {
}
