/*
 * Handles the asynchronous reply to WeiboLogin's profile request by parsing the JSON, filling a
 * fresh WeiboUserInfo on the owner, and reporting the outcome on the EventBus as a type-301
 * MessageEvent. Success posts result 0, and I/O, API or JSON failures post result -1.
 * OpenPlatformRegiste listens for 301 and then calls saveUserInfo, which reads owner.userInfo, so
 * that field is set before the success event is posted.
 */
package com.galmeto.meshow.account;

import android.text.TextUtils;

import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.model.WeiboUserInfo;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.MessageEvent;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

final class UserInfoListener implements RequestListener {

    /**
     * Shared with WeiboLogin: this listener writes its userInfo field, and WeiboLogin.saveUserInfo
     * reads it later.
     */
    private WeiboLogin owner;
    
    UserInfoListener(WeiboLogin owner) {
		this.owner = owner;
	}

	public final void onIOException(IOException e) {
        String log = "IOException e=" + e.toString();
        EventBus.getInstance().post(new MessageEvent(301, -1, -1, e.getMessage(), null, null));
    }
    
    public final void onError(WeiboException e) {
        String log = "WeiboException e=" + e.toString();
        // The failure event carries the Weibo status code and message, which OpenPlatformRegiste
        // joins into its retry dialog text.
        EventBus.getInstance().post(new MessageEvent(301, -1, e.getStatusCode(), e.getMessage(), null, null));
    }

    public final void onComplete(String result) 
    {
        try {
        	String log = "onComplete==>" + result;
        	JSONObject json;
        	json = new JSONObject(result);
            String uid = json.optString("id");
            String token = SettingManager.getInstance().getWeiboToken();

			// A new object replaces any earlier profile, so nothing from a previous fetch carries
			// over.
			owner.userInfo = new WeiboUserInfo() ;
        	WeiboUserInfo mProfile = owner.userInfo ;

			mProfile.setUid(uid);
			String gender = json.optString("gender");
			// Gender is 0 only for exactly "f"; "m", any other value or a missing field give 1.
			mProfile.setGender( (TextUtils.isEmpty(gender) || !gender.equals("f")) ? 1 : 0);
			String nm = json.optString("name");
	    	// Names over 15 characters keep only the first 15, e.g. a 20-character name keeps
	    	// characters 0 to 14.
	    	if(nm!=null && nm.length()>15)
			{
	    		nm = nm.substring(0, 15);
			}
			mProfile.setName(nm);
			SettingManager.getInstance().setWeiboSecret(nm);

			// Swaps the "/50/" path segment for "/180/"; a URL without it is kept as is, and a
			// missing field gives an empty string because optString defaults to "".
			String picLink = json.optString("profile_image_url").replace("/50/", "/180/");
			mProfile.setProfileImageUrl(picLink);
			// Posted last, after every profile field is set.
			EventBus.getInstance().post(new MessageEvent(301, 0, -1, null, null, null));
            
        } catch (JSONException e) {
            e.printStackTrace();
            // Malformed JSON still posts a 301 failure, so the registration screen always gets an
            // answer.
            EventBus.getInstance().post(new MessageEvent(301, -1, -1, e.getMessage(), null, null));
        }
    }
}
