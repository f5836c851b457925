/*
 * Back-button listener for ResetPassword that finishes the activity it was built with.
 */
package com.galmeto.meshow.main.more;

import android.view.View;

final class ResetCloseListener implements View.OnClickListener {

    private ResetPassword activity;
    
    ResetCloseListener(ResetPassword activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
