/*
 * Authorizes the user with QQ through the Tencent SDK and then reads the user's VIP information.
 * authClick logs out any valid session and starts a new login, onActivityResult forwards results
 * to the SDK, and the outcomes arrive as EventBus messages in onMessage. onMessage shows progress,
 * calls queryVipInfo, and on the final success stores the returned value and finishes with
 * RESULT_OK. One ProgressDialog is created lazily and reused for every step.
 */
package com.galmeto.meshow.fillmoney;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.galmeto.meshow.R;
import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.account.ApiUrls;
import com.galmeto.meshow.account.openplatform.QqLoginListener;
import com.galmeto.meshow.room.openplatform.share.QqShare;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.MessageListener;
import com.tencent.tauth.Tencent;

public class BuyQQVipStart extends Activity implements MessageListener {

    static final String TAG = BuyQQVipStart.class.getSimpleName();

    private String listenerId;

    private ProgressDialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_buy_qqvip_start);
        listenerId = EventBus.getInstance().register(this);
    }

    /**
     * 返回按钮
     */
    public void backClick(View v) {
        finish();
    }

    /**
     * 授权并购买
     */
    public void authClick(View v) {
        // The Tencent instance lives in a static field and is created only on first use.
        if (ApiUrls.tencent == null) {
            ApiUrls.tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        }
        // An existing valid session is logged out so each click runs a fresh authorization with
        // the scope list below.
        if (ApiUrls.tencent.isSessionValid()) {
            ApiUrls.tencent.logout(getApplicationContext());
        }
        QqLoginListener qqLoginListener = new QqLoginListener(this, new QqShare(1, false, null, null));
        ApiUrls.tencent.login(this, "get_simple_userinfo,add_share,upload_pic,add_pic_t,get_vip_rich_info", qqLoginListener);
    }

    /**
     * Reuses the same dialog and only changes its message, so consecutive steps never stack
     * dialogs.
     */
    private void showProgress(int resId) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle(getString(R.string.app_name));
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setMessage(getString(resId));
        progressDialog.show();
    }

    /**
     * Only hides the dialog; the instance is kept for the next showProgress until onDestroy drops
     * it.
     */
    final void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(listenerId);
        listenerId = null;
        dismissProgress();
        progressDialog = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (ApiUrls.tencent != null) {
            // Every activity result is passed on whenever an instance exists, since the login in
            // authClick is started from this activity.
            ApiUrls.tencent.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void queryVipInfo() {
        // Reads the static instance directly, so it must run after authClick has created it; the
        // reply goes to VipInfoRequestListener.
        ApiUrls.tencent.requestAsync("user/get_vip_rich_info", null, "GET", new VipInfoRequestListener(this), null);
    }

    @Override
    public final void onMessage(MessageEvent msgEvent) {
        if (msgEvent.type == 10001014) {
            // Results 0 and 1140103 both take the success path; a non-empty text replaces the
            // stored secret, otherwise the old one is kept.
            if (msgEvent.result == 0 || msgEvent.result == 1140103) {
                // 授权成功
                if (!TextUtils.isEmpty(msgEvent.text)) {
                    SettingManager.getInstance().setQqSecret(msgEvent.text);
                }
                SettingManager.getInstance().setQqFlag(true);
                ApiUrls.showToastResId(this, R.string.more_count_bind_success);
                showProgress(R.string.qq_get_vip_ing);
                queryVipInfo();
            } else if (msgEvent.result == 1140102) {
                dismissProgress();
                ApiUrls.showToastResId(this, R.string.qq_get_vip_other);
                SettingManager.getInstance().clearQqAuth(false);

            } else {
                // 绑定失败
                ApiUrls.showToastResId(this, ApiUrls.getErrorStringRes(msgEvent.result));

                dismissProgress();
            }
        } else if (msgEvent.type == 10092) {
            if (msgEvent.result == 0) {
                showProgress(R.string.qq_get_vip_ing);
                queryVipInfo();
            } else {
                dismissProgress();
                ApiUrls.showToastResId(this, R.string.qq_get_vip_across);
            }
        } else if (msgEvent.type == 10088) {
            showProgress(R.string.qq_bind_account);
        } else if (msgEvent.type == 10001027) {
            if (msgEvent.result == 0) {
                showProgress(R.string.qq_get_vip_success);
                // 视为购买成功
                try {
                    // Text that is not a number is only logged; the activity still finishes with
                    // RESULT_OK.
                    long profileTime = Long.parseLong(msgEvent.text);
                    SettingManager.getInstance().setQqVipExpireTime(profileTime);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                dismissProgress();
                ApiUrls.showToastResId(this, ApiUrls.getErrorStringRes(msgEvent.result));
            }
        }
    }

    // 在没有 Looper 的线程中关闭进度框并提示
    static void showErrorOnWorkerThread(BuyQQVipStart activity, String message) {
        Looper.prepare();
        activity.dismissProgress();
        ApiUrls.showToast(activity, message);
        Looper.loop();
    }
}
