/*
 * Receives the QQ SDK's authorization result. If no openid comes back, it only shows a toast. When
 * the stored open platform is 1, it posts event 10092 with result 0 if the openid matches the
 * saved QQ openid and -1 otherwise, and saves nothing. Otherwise it saves the openid, token and
 * expiry, then either runs the pending QqShare or shows a logging-in dialog and calls
 * QqLoginManager.onLoginComplete. Which branch runs after saving depends on which constructor
 * built the listener.
 */
package com.galmeto.meshow.account.openplatform;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import com.galmeto.meshow.R;
import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.account.ApiUrls;
import com.galmeto.meshow.room.openplatform.share.QqShare;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.MessageEvent;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class QqLoginListener implements IUiListener {
    
    private final static String TAG = QqLoginListener.class.getSimpleName();
    
	private Context context;
	/**
	 * Only one of loginListener and shareHandler is set, by whichever constructor was used; the
	 * other stays null.
	 */
	private QqLoginManager loginListener;
	private QqShare shareHandler;
	private ProgressDialog progressDialog;
	
	public QqLoginListener(Context context, QqLoginManager container) {
		// Both arguments are required; a null throws at construction.
		if (context == null || container == null) throw new NullPointerException("init fail.");
		this.context = context;
		this.loginListener = container;
	}
	
	public QqLoginListener(Context context, QqShare container) {
    	if (context == null || container == null) throw new NullPointerException("init fail.");
    	this.context = context;
    	this.shareHandler = container;
    }
	
	private void dismissProgressDialog() {
		// The dialog is nulled only when it was showing; a hidden one is kept and reused by the
		// next onComplete.
		if (progressDialog != null && progressDialog.isShowing()) {
    		progressDialog.dismiss();
    		progressDialog = null;
    	}
	}
	
	@Override
	public void onComplete(JSONObject obj) {
		String log = "oncomplete==" + obj;
		
		String token = null;
        String open_id = null;
        // Stays 0 when the field is missing or not a whole number, e.g. "7776000" parses but
        // "7776000s" leaves 0.
        int expires_in = 0;
		try {
	        // A JSONException stops reading the remaining fields, but the method goes on with
	        // whatever was read.
	        if (obj.has("openid")) open_id = obj.getString("openid");
	        if (obj.has("access_token")) token = obj.getString("access_token");
	        if (obj.has("expires_in")) {
	            try {
	                expires_in = Integer.valueOf(obj.getString("expires_in"));
	            } catch (NumberFormatException e) {
	                e.printStackTrace();
	            }
	        }
        } catch (JSONException e) {
	        e.printStackTrace();
        }
		
		// Without an openid nothing is saved or posted.
		if (TextUtils.isEmpty(open_id)) {
		    ApiUrls.showToastResId(context, R.string.kk_login_qq_openid_failed);
            return;
		}
		
		if (SettingManager.getInstance().getOpenPlatform() == 1) { 
			// On this path the openid is only compared with the saved one; the token and expiry
			// are ignored.
			if (open_id.equals(SettingManager.getInstance().getQqOpenId())) {
	        	EventBus.getInstance().post(new MessageEvent(10092, 0, 0, null, null, null));
	        } else {
	        	String mismatch = "current openid=" + open_id + "setting openid=" + SettingManager.getInstance().getQqOpenId();
	        	EventBus.getInstance().post(new MessageEvent(10092, -1, 0, null, null, null));
	        }
		} else {
			SettingManager.getInstance().setQqAuth(open_id, token, expires_in);
			if (shareHandler != null) shareHandler.share(context);
			else {
				if (progressDialog == null) {
			    	progressDialog = new ProgressDialog(context);
					progressDialog.setTitle(R.string.app_name);
					progressDialog.setMessage(context.getString(R.string.kk_logining));
			    }
				
				// This casts context to Activity, so this path needs an Activity context; a
				// finishing activity skips the dialog, but onLoginComplete still runs.
				if (!((Activity) context).isFinishing()) progressDialog.show();
				loginListener.onLoginComplete();
			}
		}
	}
 
	@Override
	public void onError(UiError err) {
		String codeLog = "onError==" + String.valueOf(err.errorCode);
		String detailLog = "onError==" + err.errorDetail;
		String messageLog = "onError==" + err.errorMessage;
		// An empty SDK message falls back to a fixed server-error text.
		if (TextUtils.isEmpty(err.errorMessage)) {
		    ApiUrls.showToastResId(context, R.string.kk_login_qq_server_error);
		} else {
		    ApiUrls.showToast(context, err.errorMessage);
		}
		dismissProgressDialog();
	}
 
	@Override
	public void onCancel() {
		// Cancelling only hides any dialog this listener put up.
		dismissProgressDialog();
	}

}
