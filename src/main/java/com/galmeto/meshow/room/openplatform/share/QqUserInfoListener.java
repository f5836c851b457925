/*
 * Receives the result of the asynchronous QQ user-info request that QqShare.share starts. A
 * response with a nickname stores it on the owning QqShare, posts event 10088 and calls qqBind,
 * the same two steps QqShare takes when it already holds a token. A response without a nickname, a
 * JSON failure and each transport or HTTP error callback instead post event 10001014 with -1 codes
 * and the owner's current nickname. Subscribers therefore get one failure signal whatever went
 * wrong.
 */
package com.galmeto.meshow.room.openplatform.share;

import android.util.Log;

import com.galmeto.meshow.BuildConfig;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.manager.RequestManager;
import com.tencent.open.HttpStatusException;
import com.tencent.open.NetworkUnavailableException;
import com.tencent.tauth.IRequestListener;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

final class QqUserInfoListener implements IRequestListener {

	private QqShare owner;
	QqUserInfoListener(QqShare owner){
		this.owner = owner;
	}
	@Override
	public final void onComplete(JSONObject response, Object state) {
		if (BuildConfig.DEBUG) Log.d(QqShare.TAG, "oncomplete =" + response);
		try {
			// has() is checked first, so an absent field goes to the failure event instead of
			// being thrown from getString.
			if(response.has("nickname")){
				// The nickname is stored on the owner before qqBind, so the bind uses the fetched
				// value rather than the one passed at construction.
				owner.nickname = response.getString("nickname");
				EventBus.getInstance().post(new MessageEvent(10088, 0, 0, null, null, null));
				RequestManager.getInstance().qqBind(owner.nickname);
			} else {
				// Here owner.nickname still holds whatever value QqShare was constructed with,
				// which may be null.
				EventBus.getInstance().post(new MessageEvent(10001014, -1, -1, owner.nickname, null, null));
			}
		} catch (JSONException e) {
			// A parse failure is reported the same way as a missing nickname.
			e.printStackTrace();
			if (BuildConfig.DEBUG) Log.e(QqShare.TAG, "error=" + "get qq userinfo error");
			EventBus.getInstance().post(new MessageEvent(10001014, -1, -1, owner.nickname, null, null));
		} 
	}

	@Override
	public final void onIOException(IOException e, Object state) {
		// This and each callback below differ only in their debug log text. All of them post the
		// same failure event, so a change to the failure payload must be made in every one.
		if (BuildConfig.DEBUG) Log.e(QqShare.TAG, "error=" + "IRequestListener.onIOException:");
		EventBus.getInstance().post(new MessageEvent(10001014, -1, -1, owner.nickname, null, null));
		
	}

	@Override
	public final void onMalformedURLException(MalformedURLException e, Object state) {
		if (BuildConfig.DEBUG) Log.e(QqShare.TAG, "error=" + "IRequestListener.onMalformedURLException");
		EventBus.getInstance().post(new MessageEvent(10001014, -1, -1, owner.nickname, null, null));
	}

	@Override
	public final void onJSONException(JSONException e, Object state) {
		if (BuildConfig.DEBUG) Log.e(QqShare.TAG, "error=" + "IRequestListener.onJSONException:");
		EventBus.getInstance().post(new MessageEvent(10001014, -1, -1, owner.nickname, null, null));
	}

	@Override
	public final void onConnectTimeoutException(ConnectTimeoutException e, Object state) {
		if (BuildConfig.DEBUG) Log.e(QqShare.TAG, "error=" + "IRequestListener.onConnectTimeoutException:");
		EventBus.getInstance().post(new MessageEvent(10001014, -1, -1, owner.nickname, null, null));
	}

	@Override
	public final void onSocketTimeoutException(SocketTimeoutException e, Object state) {
		if (BuildConfig.DEBUG) Log.e(QqShare.TAG, "error=" + "IRequestListener.SocketTimeoutException:");
		EventBus.getInstance().post(new MessageEvent(10001014, -1, -1, owner.nickname, null, null));
	}

	@Override
	public final void onUnknowException(Exception e, Object state) {
		if (BuildConfig.DEBUG) Log.e(QqShare.TAG, "error=" + "IRequestListener.onUnknowException:");
		EventBus.getInstance().post(new MessageEvent(10001014, -1, -1, owner.nickname, null, null));
	}

	@Override
	public final void onHttpStatusException(HttpStatusException e, Object state) {
		if (BuildConfig.DEBUG) Log.e(QqShare.TAG, "error=" + "IRequestListener.HttpStatusException:");
		EventBus.getInstance().post(new MessageEvent(10001014, -1, -1, owner.nickname, null, null));
	}

	@Override
	public final void onNetworkUnavailableException(NetworkUnavailableException e,
			Object state) {
		if (BuildConfig.DEBUG) Log.e(QqShare.TAG, "error=" + "IRequestListener.onNetworkUnavailableException:");
		EventBus.getInstance().post(new MessageEvent(10001014, -1, -1, owner.nickname, null, null));
	}
}
