/*
 * Receives the Weibo profile response requested by WeiboShare.share. A parseable JSON body sets
 * the owner's screenName from "name" and reports the bind. IO errors, Weibo errors and unparseable
 * bodies show a room-share toast when roomShare is set, and otherwise post event 10001015 with the
 * exception message.
 */
package com.galmeto.meshow.room.openplatform.share;

import android.util.Log;

import com.galmeto.meshow.BuildConfig;
import com.galmeto.meshow.R;
import com.galmeto.meshow.account.ApiUrls;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.MessageEvent;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

final class WeiboUserInfoListener implements RequestListener {
	private WeiboShare owner;
	WeiboUserInfoListener(WeiboShare owner){
		this.owner = owner;
	}
	@Override
	public final void onIOException(IOException e) {
		if (BuildConfig.DEBUG) Log.e(WeiboShare.TAG, "IOException e=" + e.toString());
        // The toast uses the context that share stored before it sent the request.
        if(owner.roomShare){
            ApiUrls.showToastResId(owner.context, R.string.kk_room_share_failed);
        }else{
        	EventBus.getInstance().post(new MessageEvent(10001015, -1, -1, e.getMessage(), null, null));
        }
	}

	@Override
	public final void onError(WeiboException e) {
		if (BuildConfig.DEBUG) Log.e(WeiboShare.TAG, "WeiboException e=" + e.toString());
        if(owner.roomShare){
            ApiUrls.showToastResId(owner.context, R.string.kk_room_share_failed);
        }else{
        	EventBus.getInstance().post(new MessageEvent(10001015, -1, -1, e.getMessage(), null, null));
        }
	}

	@Override
	public final void onComplete(String response) {
		JSONObject jsonObject;
		try {
			if (BuildConfig.DEBUG) Log.d(WeiboShare.TAG, "onComplete==>" + response);
			jsonObject = new JSONObject(response);

			// optString yields an empty string instead of throwing when "name" is absent, so
			// reportShare still runs in that case.
			owner.screenName = jsonObject.optString("name");
			owner.reportShare();
			
		} catch (JSONException e) {
			e.printStackTrace();
			// A body that is not a JSON object takes the same failure path as a network error.
			if(owner.roomShare){
	            ApiUrls.showToastResId(owner.context, R.string.kk_room_share_failed);
	        }else{
	        	EventBus.getInstance().post(new MessageEvent(10001015, -1, -1, e.getMessage(), null, null));
	        }
		}
	}
}
