/*
 * Auth callback for the QQ row that restarts QQ login on the owning BindActivity.
 */
package com.galmeto.meshow.main.more;

final class QqAuthAction implements AuthCallback {
    
    private BindActivity activity;
    
    QqAuthAction(BindActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onAuth() {
        activity.loginQq();
    }
}
