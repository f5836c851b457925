/*
 * Receives the Weibo SDK's authorization result. On success it stores the uid, token and expiry in
 * SettingManager, then calls WeiboLogin.onLoginComplete and shareWeibo in that order. Errors and
 * exceptions show a fixed server-error toast, and cancelling does nothing.
 */
package com.galmeto.meshow.account.openplatform;

import android.content.Context;
import android.os.Bundle;

import com.galmeto.meshow.R;
import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.account.ApiUrls;
import com.galmeto.meshow.account.WeiboLogin;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;

public class WeiboAuthHandler implements WeiboAuthListener {
	
	private static final String TAG = WeiboAuthHandler.class.getSimpleName();
	
	private Context context;
	private WeiboLogin weiboLogin;
	
	public WeiboAuthHandler(Context context, WeiboLogin container) {
		// Both arguments are required; a null throws at construction.
		if (context == null || container == null) throw new NullPointerException("init fail.");
		this.context = context;
		this.weiboLogin = container;
	}

	@Override
	public void onComplete(Bundle values) {
		String token = values.getString("access_token");
        String expires_in = values.getString("expires_in");
        String auth_uid = values.getString("uid");
        
        // A missing or non-numeric expires_in makes Integer.valueOf throw, which skips saving any
        // of the three values; onLoginComplete still runs afterwards with the uid stored earlier.
        try {
            SettingManager.getInstance().setWeiboAuth(auth_uid, token, Integer.valueOf(expires_in));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Saving comes first because onLoginComplete reads the Weibo uid from SettingManager.
        weiboLogin.onLoginComplete();
        weiboLogin.shareWeibo(context);
	}

	@Override
	public void onError(WeiboDialogError e) {
		String log = "WeiboDialogError=" + e.getMessage();
		// The SDK's own message goes only into a local string; the user sees the fixed
		// server-error text.
		ApiUrls.showToast(context, context.getString(R.string.kk_error_weibo_server));
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onWeiboException(WeiboException e) {
		String log = "WeiboDialogError=" + e.getMessage();
		// Handled the same way as onError.
		ApiUrls.showToast(context, context.getString(R.string.kk_error_weibo_server));
	}

}
