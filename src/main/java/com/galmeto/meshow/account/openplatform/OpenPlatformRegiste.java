/*
 * Activity that fetches the user's profile from the chosen platform, registers it, and moves on to
 * RegisterSuccess. onCreate picks a logo from the provider's login type and calls fetchUserInfo.
 * Event 301 with a result other than -1 calls saveUserInfo, and event 10001006 with result 0 opens
 * RegisterSuccess. Each failure shows a dialog whose retry repeats only the failed step
 * (RegisteSyncListener refetches, RegisteRetryListener saves again) and whose cancel finishes the
 * activity. onDestroy unregisters and clears the provider's user info.
 */
package com.galmeto.meshow.account.openplatform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.account.ApiUrls;
import com.galmeto.meshow.account.RegisterSuccess;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.MessageListener;

import java.util.ArrayList;

public class OpenPlatformRegiste extends Activity implements MessageListener {
    
    /**
     * Package-visible so the retry listeners can call fetchUserInfo or saveUserInfo on it.
     */
    LoginProvider loginer;
    private String token;
    /**
     * Package-visible, like statusText, so the retry listeners can restore the busy state.
     */
    ProgressBar progressBar;
    TextView statusText;
    
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.kk_openpaltform_registe);
        loginer = (LoginProvider) getIntent().getSerializableExtra("loginer");
        if (loginer == null) {
            ApiUrls.showMessageDialog(OpenPlatformRegiste.this, R.string.kk_init_failed);
        }
        // Registered before fetchUserInfo runs, so an immediate failure event, such as Weibo's
        // missing-token case, is not missed.
        token = EventBus.getInstance().register(this);
        
        ImageView loadLogo = (ImageView) findViewById(R.id.loading_logo);
        // Types 1 and 2 get their own logo, 3 and 4 hide it, and any other type leaves the
        // layout's image unchanged.
        switch (loginer.getLoginType()) {
        case 1:
            loadLogo.setImageResource(R.drawable.kk_qq_loading_logo);
            break;
        case 2:
            loadLogo.setImageResource(R.drawable.kk_weibo_loading_logo);
            break;
        case 3:
        case 4:
            loadLogo.setVisibility(View.INVISIBLE);
            break;
        }
        progressBar = (ProgressBar) findViewById(R.id.reg_progress);
        statusText = (TextView) findViewById(R.id.reg_txt);
        // The answer comes later as event 301, not as a return value.
        loginer.fetchUserInfo(OpenPlatformRegiste.this);
        ApiUrls.appContext = OpenPlatformRegiste.this;
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(token);
        token = null;
        // For WeiboLogin this nulls userInfo.
        loginer.clearUserInfo();
        loginer = null;
    }

    @Override
    public final void onMessage(MessageEvent e) {
        String log = "onMsg->" + e.type;
        switch (e.type) {
        case 301:
            // Only -1 counts as failure here; any other result saves the fetched profile.
            if (e.result == -1) {
                progressBar.setVisibility(View.GONE);
                statusText.setText(e.text);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.app_name);
                // Text and code are joined with a colon, e.g. text "timeout" and code 0 give
                // "timeout:0".
                builder.setMessage(e.text + ":" + e.arg);
                builder.setPositiveButton(R.string.kk_retry,  new RegisteSyncListener(this));
                builder.setNegativeButton(R.string.kk_cancel, new RegisteCancelListener(this));
                builder.create().show();
            } else
            	loginer.saveUserInfo(OpenPlatformRegiste.this);
            break;
        case 10001006:
            // Any non-zero result is a failure, shown through the string resource that
            // getErrorStringRes picks for the code.
            if (e.result != 0) {
                progressBar.setVisibility(View.GONE);
                statusText.setText(e.text);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.app_name);
                builder.setMessage(getString(ApiUrls.getErrorStringRes(e.result)));
                builder.setPositiveButton(R.string.kk_retry,  new RegisteRetryListener(this));
                builder.setNegativeButton(R.string.kk_cancel, new RegisteErrorCancelListener(this));
                builder.create().show();
            } else {
                SettingManager.getInstance().forceRefresh(true);
                if (SettingManager.getInstance().getOpenPlatform() == 1) {
                    ApiUrls.requestVipRichInfo();
                }
                Intent intent = new Intent(this, RegisterSuccess.class);
                if (e.obj != null) {
                    // The room list in obj is copied into a new ArrayList and passed as the
                    // "rooms" extra; without obj the extra is absent.
                    ArrayList roomList = new ArrayList((ArrayList) e.obj);
                    String info = "roomList->" + roomList.size();
                    intent.putExtra("rooms", roomList);
                }
                startActivity(intent);
                // The UserLogin screen, when present, and this one both close, leaving
                // RegisterSuccess on top.
                if (UserLogin.instance != null) UserLogin.instance.finish();
                finish();
            }
            break;
        }
        
    }
    
}
