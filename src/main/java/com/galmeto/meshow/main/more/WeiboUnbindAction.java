/*
 * Weibo unbind callback that sends the unbind request through the RequestManager singleton.
 */
package com.galmeto.meshow.main.more;

import com.galmeto.meshow.manager.RequestManager;

final class WeiboUnbindAction implements WeiboUnbindCallback {
    
    WeiboUnbindAction(BindActivity activity) {   
    }

    @Override
    public final void onWeiboUnbind() {
        RequestManager.getInstance().weiboUnbind();
    }
}
