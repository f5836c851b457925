/*
 * Back-button listener for About that finishes the activity it was built with.
 */
package com.galmeto.meshow.main.more;

import android.view.View;

final class AboutCloseListener implements View.OnClickListener {

    private About activity;
    
    AboutCloseListener(About activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
