/*
 * Negative button of OpenPlatformLogin's login-failure dialog: pressing it closes the login
 * activity instead of retrying.
 */
package com.galmeto.meshow.account.openplatform;

import android.content.DialogInterface;

final class CancelLoginListener implements DialogInterface.OnClickListener {
    
    private OpenPlatformLogin login;
    
    CancelLoginListener(OpenPlatformLogin login) {this.login = login;}

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        login.finish();
    }
    
}
