/*
 * On any received broadcast, re-reads the external storage state and caches in a static flag
 * whether it equals MEDIA_MOUNTED; getMounted returns false until updateMountState has run at
 * least once.
 */
package com.galmeto.meshow.eventlistener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

// sdcard 状态改变
public class SdcardEvent extends BroadcastReceiver {

    private static boolean mounted = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        updateMountState();
    }

    public static void updateMountState() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            mounted = true;
        } else {
            mounted = false;
        }
    }

    public static boolean getMounted() {
        return mounted;
    }
}
