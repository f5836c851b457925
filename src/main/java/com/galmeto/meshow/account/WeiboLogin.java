/*
 * Weibo implementation of LoginProvider, passed to OpenPlatformLogin and OpenPlatformRegiste as
 * the serialized "loginer" extra. fetchUserInfo reads the stored token and uid and requests the
 * profile asynchronously; UserInfoListener fills userInfo and posts event 301. saveUserInfo hands
 * userInfo to RequestManager.register, so it only has data after that success event.
 * onLoginComplete announces the login and asks the server to log in with type 2 and the saved uid.
 */
package com.galmeto.meshow.account;

import android.content.Context;
import android.text.TextUtils;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.R;
import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.account.openplatform.LoginProvider;
import com.galmeto.meshow.manager.RequestManager;
import com.galmeto.meshow.model.WeiboUserInfo;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.MessageEvent;
import com.weibo.sdk.android.WeiboParameters;
import com.weibo.sdk.android.net.AsyncWeiboRunner;

public final class WeiboLogin implements LoginProvider {
    
	private static final long serialVersionUID = 1L;
	
	/**
	 * Null until a fetch succeeds, and nulled again by clearUserInfo when the registration screen
	 * is destroyed.
	 */
	public WeiboUserInfo userInfo;

	@Override
	public final int getLoginType() {
		// Type 2 selects the Weibo loading logo in OpenPlatformRegiste and matches the type sent
		// in onLoginComplete.
		return 2;
	}

	@Override
	public final void fetchUserInfo(final Context context) {
		String token = SettingManager.getInstance().getWeiboToken();
        String auth_uid = SettingManager.getInstance().getWeiboUid();
        // Without both a token and a uid no request is made; a 301 failure with no message is
        // posted at once, so the registration screen can still offer a retry.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(auth_uid)) {
            EventBus.getInstance().post(new MessageEvent(301, -1, -1, null, null, null));
            return;
        }
        String url = "https://api.weibo.com/2/users/show.json";
        
        String log = "Weibo.showUser().url " + url;
    	
    	WeiboParameters parameters = new WeiboParameters();
        parameters.add("source", "YOUR_WEIBO_APP_KEY");
        parameters.add("access_token", token);
        parameters.add("uid", auth_uid);
        // The reply comes back through UserInfoListener on the SDK's callback, not as a return
        // value.
        AsyncWeiboRunner.request(url, parameters, "GET", new UserInfoListener(this));
	}

	@Override
	public final void saveUserInfo(final Context context) {
		RequestManager.getInstance().register(userInfo);
	}

	@Override
	public final void onLoginComplete() {
        EventBus.getInstance().post(new MessageEvent(10090, 0, 0, null, null, null));
		RequestManager.getInstance().sendLoginByType(2, SettingManager.getInstance().getWeiboUid());
	}

	@Override
	public final void clearUserInfo() {
		userInfo = null;
	}

	/**
	 * Uploads the picture at AppPaths.sharePicPath with the hint string resource as text; the
	 * response goes to ShareListener.
	 */
	public final void shareWeibo(Context context) {
		ApiUrls.shareToWeibo(context, new ShareListener(this), AppPaths.sharePicPath,
				context.getString(R.string.kk_wibo_auto_share_hint_com));
	}
}
