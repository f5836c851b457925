/*
 * Drives the QQ side of third-party login. fetchUserInfo creates the shared Tencent client in
 * ApiUrls on first use and starts an asynchronous profile request, and QqUserInfoListener writes
 * the reply into this instance's qqUserInfo. saveUserInfo registers that profile through
 * RequestManager only once it has a name; otherwise it starts a fetch instead, so a fetch must
 * complete before registration can happen.
 */
package com.galmeto.meshow.account.openplatform;

import android.content.Context;
import android.text.TextUtils;

import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.account.ApiUrls;
import com.galmeto.meshow.manager.RequestManager;
import com.galmeto.meshow.model.QqUserInfo;
import com.tencent.tauth.Tencent;

/**
 *
 * Simple adapter for QQ
 *
 */

public class QqLoginManager implements LoginProvider {

    final String tag = QqLoginManager.class.getSimpleName();

    private static final long serialVersionUID = 1L;

    /**
     * Written field by field by QqUserInfoListener, which reaches it through package access.
     */
    QqUserInfo qqUserInfo;

    public QqLoginManager() {
        qqUserInfo = new QqUserInfo();
    }

    @Override
    public void fetchUserInfo(Context context) {
        // for qq userinfo
        if (null == ApiUrls.tencent) {
            ApiUrls.tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
        }

        ApiUrls.tencent.requestAsync("user/get_user_info", null,

                "GET", new QqUserInfoListener(this, context), null);
    }

    @Override
    public void saveUserInfo(Context context) {
        // A null or empty name means no reply has filled the profile yet; the fetch started here
        // does not register by itself, so saveUserInfo must be called again after the reply
        // arrives.
        if (TextUtils.isEmpty(qqUserInfo.getName())) {
            fetchUserInfo(context);
        }
        else {
            RequestManager.getInstance().register(qqUserInfo);
        }
    }

    @Override
    public void onLoginComplete() {
        // Type 1 matches getLoginType here and QqUserInfo.getPlatformId.
        RequestManager.getInstance().sendLoginByType(1, SettingManager.getInstance().getQqOpenId());
    }

    @Override
    public void clearUserInfo() {
        qqUserInfo = null;
    }

    @Override
    public int getLoginType() {
        return 1;
    }

}
