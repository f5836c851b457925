/*
 * Activity that hosts the platform's web login page and reacts to login outcomes posted on the
 * EventBus. onCreate shows a progress dialog, attaches LoginWebViewClient and
 * LoginWebChromeClient, and registers for messages; those clients share progressDialog and loginer
 * through package access. Event 300 with result 0 calls loginer.onLoginComplete. Event 10001013
 * then decides the next screen: result 0 returns to the caller or to MainActivity, 1070103 opens
 * OpenPlatformRegiste with the same loginer, and any other result shows a retry dialog. onDestroy
 * unregisters with the token saved in onCreate.
 */
package com.galmeto.meshow.account.openplatform;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.account.ApiUrls;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.MessageListener;

public class OpenPlatformLogin extends Activity implements MessageListener {
 
    /**
     * Package-visible so RetryLoginListener can call onLoginComplete again.
     */
    LoginProvider loginer;
    /**
     * Created once and then shared with the web clients and RetryLoginListener, which show,
     * retitle or dismiss it.
     */
    ProgressDialog progressDialog;
    private String token;
    private WebView webView;
    
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Window features must be requested before setContentView adds content.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.kk_openpaltform_login);
        showProgressDialog();
        
        webView = (WebView) findViewById(R.id.webview);
        // The returned token is the only handle for unregistering, so it is kept until onDestroy.
        token = EventBus.getInstance().register(this);
        WebSettings set = webView.getSettings();
        set.setJavaScriptEnabled(true);
        webView.setWebViewClient(new LoginWebViewClient(this));
        webView.setWebChromeClient(new LoginWebChromeClient(this));
        loginer = (LoginProvider) getIntent().getSerializableExtra("loginer");
        // A missing extra shows an init-failed dialog but does not stop onCreate.
        if (loginer == null) {
            ApiUrls.showMessageDialog(OpenPlatformLogin.this, R.string.kk_init_failed);
        }
        webView.loadUrl(null);
        // Points the static ApiUrls.appContext at this activity; OpenPlatformRegiste later points
        // it at itself.
        ApiUrls.appContext = OpenPlatformLogin.this;
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(token);
        token = null;
        // showProgressDialog in onCreate created the dialog, and nothing nulls it before this
        // line.
        if (progressDialog.isShowing()) progressDialog.dismiss();
        progressDialog = null;
        // Passing true also removes the WebView's cached files on disk.
        webView.clearCache(true);
        webView = null;
    }
    
    @Override
    public final void onMessage(MessageEvent e) {
        String log = "onMsg->" + e.type;
        switch (e.type) {
        case 300:
            if (e.result == 0) {
                // The dialog is shown again to cover the wait for the next event after
                // onLoginComplete; for Weibo that call sends a type-2 login request.
                loginer.onLoginComplete();
                showProgressDialog();
            } else {
                // The server text, when present, follows the generic failure text after a colon.
                if (e.text != null) {
                    ApiUrls.showToast(this, getString(R.string.get_userinfo_failed) + ":" + e.text);
                } else {
                    ApiUrls.showToast(this, getString(R.string.get_userinfo_failed));
                }
            }
            break;
        case 10001013:
            int res = e.result;
            if (res == 0) {
                progressDialog.dismiss();
                // The caller can name a return action in "backClass"; without it the user goes to
                // MainActivity with CLEAR_TOP, which removes activities stacked above an existing
                // MainActivity.
                String actionString = getIntent().getStringExtra("backClass");
                Intent intent = null;
                if (actionString == null) {
                    intent = new Intent(this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                } else {
                    intent = new Intent();
                    intent.setAction(actionString);
                    // REORDER_TO_FRONT brings an existing instance of the target activity forward
                    // instead of starting another; roomId passes through and is -1 when the caller
                    // gave none.
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    int roomId = getIntent().getIntExtra("roomId",-1);
                    String info = "roomId=" + roomId;
                    intent.putExtra("roomId", roomId);
                    // UserLogin's static instance, when set, is finished along with this activity.
                    if (UserLogin.instance != null) UserLogin.instance.finish();
                    
                }
                startActivity(intent);
                finish();
            } else if (res == 1070103) {
                progressDialog.dismiss();
                Intent intent = new Intent(this, OpenPlatformRegiste.class);
                // The same provider is forwarded, so the registration screen fetches the profile
                // from the platform the user just authorized.
                intent.putExtra("loginer", loginer);
                try {
                    startActivity(intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                finish();
            } else{
                String serrString = "login failed->" +res;
                progressDialog.dismiss();
                // res is reused to hold the string resource id for the server code.
                res = ApiUrls.getErrorStringRes(res);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.app_name);
                builder.setMessage(getString(res));
                // Retry calls loginer.onLoginComplete again; cancel finishes this activity.
                builder.setPositiveButton(R.string.kk_retry,  new RetryLoginListener(this));
                builder.setNegativeButton(R.string.kk_cancel, new CancelLoginListener(this));
                builder.create().show();
            }
            break;
        }
        
    }
    
    /**
     * Builds the dialog only on the first call; later calls reshow that same instance, so other
     * users of the field keep a valid reference.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle(R.string.app_name);
            progressDialog.setMessage(getString(R.string.kk_logining));
        }
        progressDialog.show();
    }
}
