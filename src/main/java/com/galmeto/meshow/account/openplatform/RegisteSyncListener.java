/*
 * Retry button after a failed profile fetch in OpenPlatformRegiste: it brings back the progress
 * bar and the syncing text, then calls fetchUserInfo again. For WeiboLogin the answer comes back
 * as a new event 301, which the activity handles as before.
 */
package com.galmeto.meshow.account.openplatform;

import android.content.DialogInterface;
import android.view.View;

import com.galmeto.meshow.R;

final class RegisteSyncListener implements DialogInterface.OnClickListener {
    
    private OpenPlatformRegiste registe;
    
    RegisteSyncListener(OpenPlatformRegiste registe) {this.registe = registe;}

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        registe.progressBar.setVisibility(View.VISIBLE);
        registe.statusText.setText(R.string.userinfo_syncing);
        registe.loginer.fetchUserInfo(registe);
        // The dialog is dismissed only after the new fetch has been started.
        dialog.dismiss();
    }
    
}
