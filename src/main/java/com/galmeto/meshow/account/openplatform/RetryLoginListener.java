/*
 * Retry button of OpenPlatformLogin's failure dialog: it resets the shared progress dialog to the
 * logging-in text, shows it if hidden, and calls onLoginComplete again to resend the login.
 */
package com.galmeto.meshow.account.openplatform;

import android.content.DialogInterface;

import com.galmeto.meshow.R;

final class RetryLoginListener implements DialogInterface.OnClickListener {
    
    private OpenPlatformLogin login;
    
    RetryLoginListener(OpenPlatformLogin login) {this.login = login;}

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        login.progressDialog.setMessage(login.getString(R.string.kk_logining));
        if (!login.progressDialog.isShowing()) login.progressDialog.show();
        login.loginer.onLoginComplete();
    }
    
}
