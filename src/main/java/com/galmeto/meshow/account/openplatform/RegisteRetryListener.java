/*
 * Retry button after a failed save in OpenPlatformRegiste: it brings back the progress bar and the
 * syncing text, then calls saveUserInfo again with the profile already fetched, without fetching
 * it again.
 */
package com.galmeto.meshow.account.openplatform;

import android.content.DialogInterface;
import android.view.View;

import com.galmeto.meshow.R;

final class RegisteRetryListener implements DialogInterface.OnClickListener {
    
    private OpenPlatformRegiste registe;
    
    RegisteRetryListener(OpenPlatformRegiste registe) { this.registe = registe; }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        registe.progressBar.setVisibility(View.VISIBLE);
        registe.statusText.setText(R.string.userinfo_syncing);
        registe.loginer.saveUserInfo(registe);
        // The dialog is dismissed only after the new save request has been started.
        dialog.dismiss();
    }
    
}
