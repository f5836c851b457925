/*
 * Unbind-button listener for the QQ popup: it runs the popup's QQ unbind callback, then the cancel
 * listener with the same view so the popup closes.
 */
package com.galmeto.meshow.main.more;

import android.view.View;

final class QqUnbindClickListener implements View.OnClickListener {
    
    private UnbindPopup popup;
    
    QqUnbindClickListener(UnbindPopup popup) {
        this.popup = popup;
    }
    
    @Override
    public final void onClick(View v) {
        popup.qqUnbindCallback.onQqUnbind();
        popup.cancelListener.onClick(v);
    }
}
