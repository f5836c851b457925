/*
 * Back-button listener for BindActivity that finishes the activity it was built with.
 */
package com.galmeto.meshow.main.more;

import android.view.View;

final class BindCloseListener implements View.OnClickListener{
    private BindActivity activity;
    
    BindCloseListener(BindActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
        activity.finish();
    }

}
