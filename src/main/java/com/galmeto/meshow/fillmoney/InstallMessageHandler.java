/*
 * Handler that, on message code 1, tears down the helper's waiting state and opens the cached
 * plugin archive in the package installer; any other code is ignored. It reads and clears the
 * helper's listener id and progress dialog, so it shares that state with AlipayPluginHelper.
 */
package com.galmeto.meshow.fillmoney;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.account.ApiUrls;
import com.galmeto.meshow.util.EventBus;

final class InstallMessageHandler extends Handler {

    private AlipayPluginHelper installer;

    InstallMessageHandler(AlipayPluginHelper installer) {
        this.installer = installer;
    }

    @Override
    public final void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case 1:
                    // Unregistering first stops further bus messages to the helper once the
                    // install starts.
                    if (this.installer.listenerId != null) {
                        EventBus.getInstance().unregister(
                                this.installer.listenerId);
                        this.installer.listenerId = null;
                    }
                    AlipayPluginHelper helper = this.installer;
                    try {
                        // A failing dismiss is logged and does not stop the install.
                        if (helper.progressDialog != null) {
                            helper.progressDialog.dismiss();
                            helper.progressDialog = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ApiUrls.chmodFile("644", AppPaths.tempApkPath);
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    install.setDataAndType(Uri.parse("file://"
                                    + AppPaths.tempApkPath),
                            "application/vnd.android.package-archive");
                    this.installer.activity.startActivity(install);
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        } catch (Exception e) {
            // Any exception, including one from startActivity, is printed and swallowed so it
            // never leaves the handler.
            e.printStackTrace();
        }

    }

}
