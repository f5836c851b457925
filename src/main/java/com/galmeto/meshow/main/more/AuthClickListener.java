/*
 * Authorize-button listener for UnbindPopup: it runs the popup's auth callback, then its cancel
 * listener with the same view, which closes the popup.
 */
package com.galmeto.meshow.main.more;

import android.view.View;

final class AuthClickListener implements View.OnClickListener {
    
    private UnbindPopup popup;
    
    AuthClickListener(UnbindPopup popup) {
        this.popup = popup;
    }
    
    @Override
    public final void onClick(View v) {
        // BindActivity sets authCallback only when the session is invalid, the only case in which
        // the popup shows this button.
        popup.authCallback.onAuth();
        popup.cancelListener.onClick(v);
    }
}
