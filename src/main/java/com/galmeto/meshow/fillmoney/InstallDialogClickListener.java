package com.galmeto.meshow.fillmoney;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.galmeto.meshow.account.ApiUrls;

final class InstallDialogClickListener implements DialogInterface.OnClickListener {

    private final String apkPath;
    private final Context context;

    InstallDialogClickListener(AlipayPluginHelper alipayPluginHelper, String path,
                               Context context) {
        apkPath = path;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dlg, int btn) {
        ApiUrls.chmodFile("644", apkPath);
        Intent install = new Intent(Intent.ACTION_VIEW);
        // Needed because the stored Context need not be an Activity.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        install.setDataAndType(Uri.parse("file://" + apkPath),
                "application/vnd.android.package-archive");
        context.startActivity(install);
    }

}
