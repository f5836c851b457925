/*
 * QQ unbind callback that sends the unbind request through the RequestManager singleton.
 */
package com.galmeto.meshow.main.more;

import com.galmeto.meshow.manager.RequestManager;

final class QqUnbindAction implements QqUnbindCallback {
    
    QqUnbindAction(BindActivity activity) {
    }
    
    @Override
    public final void onQqUnbind() {
        RequestManager.getInstance().qqUnbind();
    }
}
