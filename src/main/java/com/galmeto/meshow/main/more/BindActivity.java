/*
 * Shows one binding row each for QQ and Weibo and lets the user bind, re-authorize or unbind each
 * account. onCreate fills each row from the flags, session validity and stored values in
 * SettingManager. The row click handlers either start the platform login or configure the shared
 * UnbindPopup and show it through popupManager, handing it small callback objects that call back
 * into this activity. Outcomes arrive asynchronously: onActivityResult forwards login results to
 * the SDK objects, and onMessage, registered on the EventBus from onCreate until onDestroy,
 * updates the row views, the bound flags and SettingManager.
 */
package com.galmeto.meshow.main.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.account.ApiUrls;
import com.galmeto.meshow.account.openplatform.QqLoginListener;
import com.galmeto.meshow.room.openplatform.share.QqShare;
import com.galmeto.meshow.room.openplatform.share.WeiboAuthHandler;
import com.galmeto.meshow.room.openplatform.share.WeiboShare;
import com.galmeto.meshow.room.poplayout.PopLayoutController;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.MessageListener;
import com.tencent.tauth.Tencent;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.sso.SsoHandler;

public class BindActivity extends Activity implements MessageListener {
    private static final String TAG = BindActivity.class.getSimpleName();
    
    private ImageView qqArrow;
    private ImageView weiboArrow;
    private TextView qqNameText;
    private TextView weiboNameText;
    private ProgressBar qqProgressBar;
    private ProgressBar weiboProgressBar;
    
    /**
     * Package-visible so QqPopupClickListener and WeiboPopupClickListener can dismiss the popup it
     * shows.
     */
    PopLayoutController popupManager;
    /**
     * A single popup object serves both rows; its bind state and callback fields are set again
     * before each show.
     */
    private UnbindPopup bindPopup;
    
    /**
     * Mirrors the stored bound flags: set in onCreate, changed in onMessage, and read by the click
     * handlers to choose between login and the unbind popup.
     */
    private boolean qqBound;
    private boolean weiboBound;
    /**
     * Key returned by EventBus.register; onDestroy needs it to unregister this listener.
     */
    private String requestTag;
    
    private Weibo weibo;
    
    /**
     * Kept in a field because onActivityResult must pass the SSO result back to this same handler;
     * it stays null until loginWeibo runs.
     */
    private SsoHandler ssoHandler;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_bind_account);
        // onMessage receives events from here until onDestroy unregisters with this tag.
        requestTag = EventBus.getInstance().register(this);
        
        TextView kkTitleText = (TextView) findViewById(R.id.kk_title_text);
        kkTitleText.setText(R.string.more_count_bind);
        ImageView mLeftView = (ImageView) findViewById(R.id.left_bt);
        mLeftView.setImageResource(R.drawable.kk_title_back);
        mLeftView.setOnClickListener(new BindCloseListener(this));
        findViewById(R.id.right_bt).setVisibility(
                View.INVISIBLE);
        
        qqNameText = (TextView) findViewById(R.id.qq_name);
        weiboNameText = (TextView) findViewById(R.id.weibo_name);
        qqArrow = (ImageView) findViewById(R.id.qq_arrow);
        weiboArrow = (ImageView) findViewById(R.id.weibo_arrow);
        qqProgressBar = (ProgressBar) findViewById(R.id.qq_progress_bar);
        weiboProgressBar = (ProgressBar) findViewById(R.id.weibo_progress_bar);
        
        popupManager = new PopLayoutController(findViewById(R.id.rootview));
        bindPopup = new UnbindPopup(this);
        
        // Each row starts with its name text visible and its spinner hidden; events 10088 and
        // 10089 swap these while a request runs, and the bind and unbind results swap them back.
        weiboProgressBar.setVisibility(View.INVISIBLE);
        weiboNameText.setVisibility(View.VISIBLE);
        qqProgressBar.setVisibility(View.INVISIBLE);
        qqNameText.setVisibility(View.VISIBLE);
        
        // The Weibo row has three states. When the account is not bound, the row shows the none
        // text with the arrow. When it is bound with a valid session, the row shows the stored
        // value with no arrow. When it is bound but the session has expired, the row shows the
        // warning text, prefixed with the stored value when there is one, and keeps the arrow.
        if (SettingManager.getInstance().isWeiboFlag()) {
            weiboBound = true;
            if (SettingManager.getInstance().isWeiboSessionValid()) {
                weiboNameText.setText(SettingManager.getInstance().getWeiboSecret());
                weiboArrow.setVisibility(View.INVISIBLE);
            } else {
                String name = getString(R.string.more_count_bind_account_useless);
                String secret = SettingManager.getInstance().getWeiboSecret();
                if(!TextUtils.isEmpty(secret)){
                    // Values longer than six characters are cut: "abcdefghij" becomes "abcdef..."
                    // and the row reads "abcdef...(warning)". A value of six or fewer characters
                    // is kept whole, and an empty one leaves only the warning text.
                    if(secret.length() > 6) secret = new StringBuilder(String.valueOf(secret.substring(0,6))).append("...").toString();
                    name = new StringBuilder(String.valueOf(secret)).append("(").append(name).append(")").toString();
                }
                weiboNameText.setText(name);
                weiboArrow.setVisibility(View.VISIBLE);
            }
        } else {
            weiboNameText.setText(R.string.more_count_bind_account_none);
            weiboArrow.setVisibility(View.VISIBLE);
        }
        
        // The QQ row uses the same three states, based on the QQ flag, the QQ session and the
        // stored QQ value.
        if (SettingManager.getInstance().isQqFlag()) {
            qqBound = true;
            if (SettingManager.getInstance().isQqSessionValid()) {
                qqNameText.setText(SettingManager.getInstance().getQqSecret());
                qqArrow.setVisibility(View.INVISIBLE);
            } else {
                String name = getString(R.string.more_count_bind_account_useless);
                String secret = SettingManager.getInstance().getQqSecret();
                if(!TextUtils.isEmpty(secret)){
                    if(secret.length() > 6) secret = new StringBuilder(String.valueOf(secret.substring(0,6))).append("...").toString();
                    name = new StringBuilder(String.valueOf(secret)).append("(").append(name).append(")").toString();
                }
                qqNameText.setText(name);
                qqArrow.setVisibility(View.VISIBLE);
            }
        } else {
            qqNameText.setText(R.string.more_count_bind_account_none);
            qqArrow.setVisibility(View.VISIBLE);
        }
        
    }
    
    /**
     * Without a network only a toast appears, and an unbound QQ account starts login. A bound
     * account opens the unbind popup when the open-platform value is -1, 4 or 3, or when Weibo is
     * also bound with a stored uid. Otherwise an expired session starts login again and a valid
     * one does nothing, for example with open platform 1, Weibo unbound and a valid QQ session.
     */
    public void onQQBindClick(View view) {
        if (SettingManager.getInstance().isNetworkConnected()) {
            if (!qqBound) {
                loginQq();
            } else {
                //弹出解绑界面
                boolean isQqSessionValid = SettingManager.getInstance().isQqSessionValid();
                int openPlatform = SettingManager.getInstance().getOpenPlatform();
                boolean qqRegister =
                        openPlatform == -1 ||
                        openPlatform == 4 ||
                        openPlatform == 4
                        || openPlatform == 3;
                boolean bindWeibo =
                        qqBound
                                && weiboBound
                                && !(TextUtils.isEmpty(SettingManager.getInstance().getWeiboUid()));
                if (qqRegister || bindWeibo) {
                    // Type 1 makes the popup use the QQ texts and the QQ unbind listener; the
                    // session flag decides whether the popup shows the authorize button (invalid)
                    // or the hint text (valid).
                    bindPopup.setBindState(1, isQqSessionValid);
                    bindPopup.qqUnbindCallback = new QqUnbindAction(this);
                    bindPopup.cancelListener = new QqPopupClickListener(this);
                    // The auth callback is needed only when the session is invalid, the only case
                    // in which the popup shows its authorize button.
                    if (!isQqSessionValid) bindPopup.authCallback = new QqAuthAction(this);
                    // cancelListener is set before the popup is handed over because createView
                    // attaches it to the cancel button when it builds the view.
                    popupManager.setPopLayout(bindPopup);
                    popupManager.show();
                } else {
                    if (!isQqSessionValid) {
                        loginQq();
                    }
                }
            }
        } else {
            ApiUrls.showToastResId(this, R.string.kk_error_no_network);
        }
    }
    
    /**
     * Makes the same decision as onQQBindClick for the Weibo row, except that the other-account
     * check looks for a stored QQ open id instead of a Weibo uid.
     */
    public void onWeiboBindClick(View view) {
        if (SettingManager.getInstance().isNetworkConnected()) {
            if (!weiboBound) {
                loginWeibo();
            } else {
                //弹出解绑界面
                boolean isWeiboSessionValid = SettingManager.getInstance().isWeiboSessionValid();
                int openPlatform = SettingManager.getInstance().getOpenPlatform();
                boolean weiboRegiser =
                        openPlatform == -1 ||
                        openPlatform == 4 ||
                        openPlatform == 4
                        || openPlatform == 3;
                boolean bindQQ =
                        weiboBound
                                && qqBound
                                && !(TextUtils.isEmpty(SettingManager.getInstance().getQqOpenId()));
                if (weiboRegiser || bindQQ) {
                    // Type 2 selects the Weibo texts and the Weibo unbind listener in the popup.
                    bindPopup.setBindState(2, isWeiboSessionValid);
                    bindPopup.weiboUnbindCallback = new WeiboUnbindAction(this);
                    if (!isWeiboSessionValid) bindPopup.authCallback = new WeiboAuthAction(this);
                    bindPopup.cancelListener = new WeiboPopupClickListener(this);
                    popupManager.setPopLayout(bindPopup);
                    popupManager.show();
                } else {
                    if (!isWeiboSessionValid) {
                        loginWeibo();
                    }
                }
            }
        } else {
            ApiUrls.showToastResId(this, R.string.kk_error_no_network);
        }
    }
    
   

	/**
	 * Creates the Tencent instance on first use and keeps it in the static ApiUrls.tencent, which
	 * is shared beyond this screen. A still-valid session is logged out first, so every call goes
	 * through a fresh login. The outcome reaches QqLoginListener, and onActivityResult forwards
	 * the activity result to the same Tencent object.
	 */
	final void loginQq() {
        if (ApiUrls.tencent == null) {
                    ApiUrls.tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());
        }

        if (ApiUrls.tencent.isSessionValid()) {
            ApiUrls.tencent.logout(this.getApplicationContext());
        }
        QqLoginListener listener = new QqLoginListener(this,  new QqShare(1, false, null, null));
        ApiUrls.tencent.login(this, "get_simple_userinfo,add_share,upload_pic,add_pic_t,get_vip_rich_info",listener);
    }
    
    /**
     * Creates a new Weibo SSO handler on every call, replacing any earlier one; the authorization
     * result reaches WeiboAuthHandler once onActivityResult passes it on.
     */
    final void loginWeibo() {
        weibo = Weibo.getInstance("YOUR_WEIBO_APP_KEY",
                "http://www.liveshow-auth.example");
        ssoHandler = new SsoHandler(this, weibo);
        ssoHandler.authorize(new WeiboAuthHandler(this,  new WeiboShare(false, null, null)));
    }
         
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops onMessage from touching this screen's views after it is destroyed.
        EventBus.getInstance().unregister(requestTag);
        requestTag = null;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to whichever login objects exist. ssoHandler is null until Weibo login
        // has been started here, and ApiUrls.tencent is null until QQ login has been started
        // anywhere in the process.
        if (ssoHandler != null)
        ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        
        if(ApiUrls.tencent!=null)
        {
        	ApiUrls.tencent.onActivityResult(requestCode, resultCode, data);
        }
    }
    
    /**
     * Result 30001005 is checked before the type, so it raises the dialog whatever the type. Types
     * 10001014 and 10001015 carry the QQ and Weibo bind outcomes, and 10001016 and 10001017 carry
     * the unbind outcomes. Types 10088 and 10089 turn on the spinners, and 10092 with result 0
     * triggers a VIP info request. All other events are ignored.
     */
    @Override
    public final void onMessage(MessageEvent obj) {
        if (obj.result == 30001005) {
            // No dialog is shown once the activity is finishing.
            if (! isFinishing()) {
                ApiUrls.showAlertDialog(this, getString(R.string.app_name), getString(R.string.kk_error_http_invalid_token), false);
            }
        } else if (obj.type == 10001014) {
            qqProgressBar.setVisibility(View.INVISIBLE);
            qqNameText.setVisibility(View.VISIBLE);
            // Results 0 and 1140103 both count as success. Non-empty event text replaces the
            // stored QQ value before the row displays it, and success also requests VIP info.
            if (obj.result == 0 || obj.result ==1140103) {
            	if(!TextUtils.isEmpty(obj.text)) SettingManager.getInstance().setQqSecret(obj.text);
                qqBound = true;
                SettingManager.getInstance().setQqFlag(true);
                qqNameText.setText(SettingManager.getInstance().getQqSecret());
                qqArrow.setVisibility(View.INVISIBLE);
                ApiUrls.showToastResId(this, R.string.more_count_bind_success);
                ApiUrls.requestVipRichInfo();
            } else if (obj.result == 1140102) {
                ApiUrls.showToastResId(this, R.string.kk_more_count_bind_failed);
                SettingManager.getInstance().clearQqAuth(false);
            } else {
                ApiUrls.showToastResId(this, ApiUrls.getErrorStringRes(obj.result));
            }
        } else if (obj.type == 10001015) {
            weiboProgressBar.setVisibility(View.INVISIBLE);
            weiboNameText.setVisibility(View.VISIBLE);
            // Weibo counterpart of the QQ bind case: 0 and 1150103 count as success and 1150102
            // clears the stored Weibo authorization, but success is not followed by a VIP info
            // request.
            if (obj.result == 0 ||obj.result==1150103) {
            	if(!TextUtils.isEmpty(obj.text)) SettingManager.getInstance().setWeiboSecret(obj.text);
                weiboBound = true;
                SettingManager.getInstance().setWeiboFlag(true);
                weiboNameText.setText(SettingManager.getInstance().getWeiboSecret());
                weiboArrow.setVisibility(View.INVISIBLE);
                ApiUrls.showToastResId(this, R.string.more_count_bind_success);
            } else if (obj.result == 1150102) {
                ApiUrls.showToastResId(this, R.string.kk_more_count_bind_failed);
                SettingManager.getInstance().clearWeiboAuth(false);
            } else {
                ApiUrls.showToastResId(this, ApiUrls.getErrorStringRes(obj.result));
            }
        } else if (obj.type == 10001016) {
            qqNameText.setVisibility(View.VISIBLE);
            qqProgressBar.setVisibility(View.INVISIBLE);
            // On a successful QQ unbind the stored authorization is cleared. When the
            // open-platform value is not -1, 4 or 3 and a Weibo uid is stored, the uid and
            // platform switch to that uid with platform 2, and then the row is reset to unbound.
            if (obj.result == 0) {
                SettingManager.getInstance().clearQqAuth(false);
                int openPlatform = SettingManager.getInstance().getOpenPlatform();
                if (!(openPlatform == -1 ||
                        openPlatform == 4 ||
                        openPlatform == 4
                        || openPlatform == 3)) {
                    String weiboUid = SettingManager.getInstance().getWeiboUid();
                    if (!TextUtils.isEmpty(weiboUid)) {
                        SettingManager.getInstance().setUidAndPlatform(weiboUid, 2);
                    }
                } 
                qqBound = false;
                SettingManager.getInstance().setQqFlag(false);
                qqNameText.setText(R.string.more_count_bind_account_none);
                qqArrow.setVisibility(View.VISIBLE);
                ApiUrls.showToast(this, getString(R.string.more_count_un_bind_success));
            } else if (obj.result == 1160102) {
                ApiUrls.showToastResId(this, R.string.more_count_un_bind_failed_un);
            } else {
                ApiUrls.showToastResId(this, R.string.more_count_un_bind_failed);
            }
        } else if (obj.type == 10001017) {
            weiboNameText.setVisibility(View.VISIBLE);
            weiboProgressBar.setVisibility(View.INVISIBLE);
            // Weibo unbind mirrors the QQ case, switching to the stored QQ open id with platform
            // 1.
            if (obj.result == 0) {
                SettingManager.getInstance().clearWeiboAuth(false);
                int openPlatform = SettingManager.getInstance().getOpenPlatform();
                if (!(openPlatform == -1
                        || 
                        openPlatform == 4 || 
                        openPlatform == 4
                        || openPlatform == 3)) {
                    String uid = SettingManager.getInstance().getQqOpenId();
                    if (!TextUtils.isEmpty(uid)) {
                        SettingManager.getInstance().setUidAndPlatform(uid, 1);
                    }
                }
                weiboBound = false;
                SettingManager.getInstance().setWeiboFlag(false);
                weiboNameText.setText(R.string.more_count_bind_account_none);
                weiboArrow.setVisibility(View.VISIBLE);
                ApiUrls.showToast(this, getString(R.string.more_count_un_bind_success));
            } else if (obj.result == 1170102) {
                ApiUrls.showToastResId(this, R.string.more_count_un_bind_failed_un);
            } else {
                ApiUrls.showToastResId(this, R.string.more_count_un_bind_failed);
            }
        } else if (obj.type == 10088) {
            // Types 10088 and 10089 replace the name text with a spinner on the QQ and Weibo rows
            // while a request runs.
            qqProgressBar.setVisibility(View.VISIBLE);
            qqNameText.setVisibility(View.INVISIBLE);
        } else if (obj.type == 10089) {
            weiboProgressBar.setVisibility(View.VISIBLE);
            weiboNameText.setVisibility(View.INVISIBLE);
        } else if (obj.type == 10092 && obj.result == 0) {
            ApiUrls.requestVipRichInfo();
        }
    }
}
