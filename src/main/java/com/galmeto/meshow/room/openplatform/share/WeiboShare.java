/*
 * Drives a Weibo share for the account bind. With roomShare false, share posts event 10089,
 * fetches the user's profile from users/show.json with the token and uid saved by
 * WeiboAuthHandler, and posts the share picture with a hint text. WeiboUserInfoListener later
 * fills screenName and calls reportShare, which passes it to weiboBind. With roomShare true, share
 * only records the context.
 */
package com.galmeto.meshow.room.openplatform.share;

import android.content.Context;
import android.util.Log;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.BuildConfig;
import com.galmeto.meshow.R;
import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.account.ApiUrls;
import com.galmeto.meshow.manager.RequestManager;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.MessageEvent;
import com.weibo.sdk.android.WeiboParameters;
import com.weibo.sdk.android.net.AsyncWeiboRunner;

public class WeiboShare implements SharePlatform {
	
	final static String TAG = WeiboShare.class.getSimpleName();
	String screenName;
	Context context;
	boolean roomShare = false;
	
	public WeiboShare(boolean roomShare, String screenName, String accessToken){
		this.roomShare = roomShare;
		this.screenName = screenName;
	}
	
	public final void share(Context context){
		// The context is kept because WeiboUserInfoListener uses it for toasts after the
		// asynchronous request returns.
		this.context = context;
		if(!roomShare){
			EventBus.getInstance().post(new MessageEvent(10089, 0, 0, null, null, null));
			StringBuilder sb = new StringBuilder("https://api.weibo.com/2/users/show.json");
			if (BuildConfig.DEBUG) Log.d(TAG, "Weibo.showUser().url " + sb.toString());
			WeiboParameters params = new WeiboParameters();
			params.add("source", "YOUR_WEIBO_APP_KEY");
			params.add("access_token", SettingManager.getInstance().getWeiboToken());
			params.add("uid", SettingManager.getInstance().getWeiboUid());
			AsyncWeiboRunner.request(sb.toString(), params, "GET", new WeiboUserInfoListener(this));
			// The picture post starts right after the profile request without waiting for it, and
			// its outcome is only logged by WeiboLogListener.
			ApiUrls.shareToWeibo(this.context, new WeiboLogListener(this), AppPaths.sharePicPath, this.context.getString(R.string.kk_wibo_auto_share_hint_com));
		}
	}

	public final void reportShare(){
		RequestManager.getInstance().weiboBind(screenName);
	}
}
