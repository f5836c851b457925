/*
 * Caches the device's current connection kind in a static field. The receiver refreshes it on each
 * broadcast, and updateNetworkType can also be called directly with any Context. getNetworkType
 * returns NONE until the first refresh.
 */
package com.galmeto.meshow.eventlistener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class WifiEvent extends BroadcastReceiver {

    private static NetworkType networkType = NetworkType.NONE;

    public static NetworkType getNetworkType() {
        return networkType;
    }

    public static void updateNetworkType(Context context) {
        ConnectivityManager conMan = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo wifiNetInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobNetInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // Reset first so a stale WIFI or MOBILE value never survives a refresh; a null NetworkInfo
        // counts as not connected.
        networkType = NetworkType.NONE;

        if (wifiNetInfo != null) {
            if (wifiNetInfo.getState() == NetworkInfo.State.CONNECTED) {
                networkType = NetworkType.WIFI;
            } else {
                networkType = NetworkType.NONE;
            }
        }

        // Mobile is checked only when Wi-Fi is not connected, so Wi-Fi wins when both are up.
        if (mobNetInfo != null && networkType == NetworkType.NONE) {
            if (mobNetInfo.getState() == NetworkInfo.State.CONNECTED) {
                networkType = NetworkType.MOBILE;
            } else {
                networkType = NetworkType.NONE;
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        updateNetworkType(context);
    }
}
