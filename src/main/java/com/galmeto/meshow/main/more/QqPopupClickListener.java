/*
 * Cancel listener for the QQ unbind popup that dismisses the activity's popup controller; the
 * unbind and authorize listeners also call it after acting.
 */
package com.galmeto.meshow.main.more;

import android.view.View;

final class QqPopupClickListener implements View.OnClickListener {
    
    private BindActivity activity;
    
    QqPopupClickListener(BindActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
        activity.popupManager.dismiss();
    }

}
