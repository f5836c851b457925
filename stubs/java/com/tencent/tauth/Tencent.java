// Stand-in for the Tencent Open SDK's com.tencent.tauth.Tencent (QQ sign-in; no registry serves the SDK).
// It signs in as the QQ user a run sets in the static fields below and answers the two graph
// requests the app makes about that user. No user set: the sign-in is cancelled.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.open.HttpStatusException;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
	/** The QQ user who signs in (set by the run); null means the user cancels. */
	public static String openId;
	public static String accessToken;
	public static int expiresIn = 7776000;
	public static String nickname;
	public static String gender;
	public static String figureUrl;
	/** QQ VIP end time (seconds) of the user; 0 means no VIP. */
	public static long vipEnd;

	private boolean sessionValid;

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public boolean isSessionValid() {
		return sessionValid;
	}

	public void logout(Context context) {
		sessionValid = false;
	}

	public int login(Activity activity, String scope, final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (openId == null) {
					listener.onCancel();
					return;
				}
				try {
					JSONObject answer = new JSONObject();
					answer.put("ret", 0);
					answer.put("openid", openId);
					answer.put("access_token", accessToken);
					answer.put("expires_in", String.valueOf(expiresIn));
					sessionValid = true;
					listener.onComplete(answer);
				} catch (JSONException e) {
					listener.onError(new UiError(-4, e.getMessage(), null));
				}
			}
		});
		return 0;
	}

	/** The sign-in answers without an activity result, so there is nothing to take here. */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void requestAsync(final String graphPath, Bundle params, String httpMethod,
			final IRequestListener listener, final Object state) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (!sessionValid || openId == null) {
					listener.onHttpStatusException(new HttpStatusException("http status code error:401"), state);
					return;
				}
				try {
					JSONObject answer = new JSONObject();
					answer.put("ret", 0);
					if (graphPath.equals("user/get_user_info")) {
						answer.put("nickname", nickname);
						answer.put("gender", gender);
						answer.put("figureurl_2", figureUrl);
					} else if (graphPath.equals("user/get_vip_rich_info")) {
						answer.put("qq_vip_end", vipEnd);
					} else {
						answer.put("ret", 100031);
						answer.put("msg", "api not supported: " + graphPath);
					}
					listener.onComplete(answer, state);
				} catch (JSONException e) {
					listener.onJSONException(e, state);
				}
			}
		}).start();
	}
}
