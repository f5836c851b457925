/*
 * Cancel button of the dialog OpenPlatformRegiste shows when event 10001006 arrives with a
 * non-zero result; pressing it finishes that activity.
 */
package com.galmeto.meshow.account.openplatform;

import android.content.DialogInterface;

final class RegisteErrorCancelListener implements DialogInterface.OnClickListener {
    
    private OpenPlatformRegiste registe;
    
    RegisteErrorCancelListener(OpenPlatformRegiste registe) { this.registe = registe; }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        registe.finish();
    }
    
}
