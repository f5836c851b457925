/*
 * Auth callback for the Weibo row that restarts Weibo login on the owning BindActivity.
 */
package com.galmeto.meshow.main.more;

final class WeiboAuthAction implements AuthCallback {
    
    private BindActivity activity;
    
    WeiboAuthAction(BindActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onAuth() {
        activity.loginWeibo();
    }
}
