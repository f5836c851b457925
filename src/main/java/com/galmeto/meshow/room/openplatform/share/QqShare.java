/*
 * Starts a QQ account bind. Without an access token it first asks ApiUrls.tencent for the user's
 * info through QqUserInfoListener, which fills nickname and finishes the bind. With a token it
 * posts event 10088 and binds right away with the nickname given at construction.
 */
package com.galmeto.meshow.room.openplatform.share;

import android.content.Context;
import android.text.TextUtils;

import com.galmeto.meshow.account.ApiUrls;
import com.galmeto.meshow.manager.RequestManager;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.MessageEvent;

public class QqShare implements SharePlatform {
	
	final static String TAG = QqShare.class.getName();
	private String accessToken = null;
	String nickname;
	public QqShare(int platform, boolean roomShare, String accessToken, String nickname){
		this.accessToken = accessToken;
		this.nickname = nickname;
	}
	
	public final void share(Context context){
		if(TextUtils.isEmpty(accessToken)){
			//get uid or user name
			ApiUrls.tencent.requestAsync("user/get_user_info", null, "GET", new QqUserInfoListener(this), null);
		} else {
			EventBus.getInstance().post(new MessageEvent(10088, 0, 0, null, null, null));
			RequestManager.getInstance().qqBind(nickname);
		}
	}

}
