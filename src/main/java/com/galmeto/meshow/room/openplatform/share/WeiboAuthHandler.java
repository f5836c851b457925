/*
 * Handles the outcome of the Weibo authorization dialog. On success it saves the uid, token and
 * expiry through SettingManager, then runs WeiboShare.share with the stored context. Dialog errors
 * and Weibo exceptions show a server-error toast, and a cancel does nothing.
 */
package com.galmeto.meshow.room.openplatform.share;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.galmeto.meshow.BuildConfig;
import com.galmeto.meshow.R;
import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.account.ApiUrls;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;

public class WeiboAuthHandler implements WeiboAuthListener {
    
	private static final String TAG = WeiboAuthHandler.class.getSimpleName();

    private WeiboShare weiboShare;
    private Context context;

    public WeiboAuthHandler(Context context, WeiboShare weiboShare){
    	
    	// Both arguments are checked up front because onComplete and the error callbacks use them
    	// without further checks.
    	if(context == null || weiboShare == null){
    		throw new NullPointerException("init fail.");
    	}
    	
        this.context = context;
        this.weiboShare = weiboShare;
    }

    @Override
    public void onComplete(Bundle values) {

        String token = values.getString("access_token");
        String expires_in = values.getString("expires_in");
        String uid = values.getString("uid");
        // A null or non-numeric expires_in makes Integer.valueOf throw before setWeiboAuth runs;
        // "7200", for example, gives 7200. The catch swallows the failure, so the credentials stay
        // unsaved but sharing still proceeds.
        try{
        	SettingManager.getInstance().setWeiboAuth(uid, token, Integer.valueOf(expires_in));
        }catch(Exception e){
        	e.printStackTrace();
        }
        // share runs after the save because WeiboShare reads the token and uid back from
        // SettingManager.
        weiboShare.share(context);
        
    }
    @Override
    public void onError(WeiboDialogError e) {
    	if (BuildConfig.DEBUG) Log.e(TAG, "WeiboDialogError=" + e.getMessage());
    	ApiUrls.showToast(context, context.getString(R.string.kk_error_weibo_server));
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onWeiboException(WeiboException e) {
    	if (BuildConfig.DEBUG) Log.e(TAG, "WeiboDialogError=" + e.getMessage());
    	ApiUrls.showToast(context, context.getString(R.string.kk_error_weibo_server));
    }
}
