/*
 * Unbind-button listener for the Weibo popup: it runs the popup's Weibo unbind callback, then the
 * cancel listener with the same view so the popup closes.
 */
package com.galmeto.meshow.main.more;

import android.view.View;

final class WeiboUnbindClickListener implements View.OnClickListener {
    
    private UnbindPopup popup;
    
    WeiboUnbindClickListener(UnbindPopup popup) {
        this.popup = popup;
    }
    
    @Override
    public final void onClick(View v) {
        popup.weiboUnbindCallback.onWeiboUnbind();
        popup.cancelListener.onClick(v);
    }
}
