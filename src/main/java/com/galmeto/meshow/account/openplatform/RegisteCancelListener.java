/*
 * Cancel button of the dialog OpenPlatformRegiste shows when fetching the profile fails; pressing
 * it closes the registration activity.
 */
package com.galmeto.meshow.account.openplatform;

import android.content.DialogInterface;

final class RegisteCancelListener implements DialogInterface.OnClickListener {
    
    private OpenPlatformRegiste registe;
    
    RegisteCancelListener(OpenPlatformRegiste registe) { this.registe = registe; }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        registe.finish();
    }
    
}
