/*
 * Reads the VIP reply only when ret is 0. Each of three end times counts as 0 when absent, and if
 * any is nonzero their combination from ApiUrls.clamp goes to RequestManager.updateQQVip.
 */
package com.galmeto.meshow.util;

import android.util.Log;

import com.galmeto.meshow.account.ApiUrls;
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

/**
 * Callback for the QQ VIP info request made without a screen (ApiUrls.requestVipRichInfo): a user
 * with a VIP end time has it sent as the new VIP time; failures are only logged.
 */
public final class VipRichInfoListener implements IRequestListener {
	private static final String TAG = "VipRichInfoListener";

	public VipRichInfoListener(byte unused) {
	}

	@Override
	public void onComplete(JSONObject response, Object state) {
		try {
			// has() is checked first because getInt throws when the key is missing. A missing ret,
			// or any value but 0, sends nothing.
			if (response.has("ret") && response.getInt("ret") == 0) {
				// An absent field counts as 0. For example, a reply with only qq_year_vip_end set
				// still passes the check below with that one nonzero time.
				long qq_vip_end = response.has("qq_vip_end") ? response.getLong("qq_vip_end") : 0;
				long qq_year_vip_end = response.has("qq_year_vip_end") ? response.getLong("qq_year_vip_end") : 0;
				long qq_haohua_end = response.has("qq_haohua_end") ? response.getLong("qq_haohua_end") : 0;
				// When all three are 0 no update is sent, rather than one carrying 0.
				if (qq_vip_end != 0 || qq_year_vip_end != 0 || qq_haohua_end != 0) {
					RequestManager.getInstance().updateQQVip(ApiUrls.clamp(qq_vip_end, qq_year_vip_end, qq_haohua_end));
				}
			}
		} catch (JSONException e) {
			// Reached when a field exists but is not a number, e.g. "qq_vip_end":"abc". getLong
			// throws and the rest of the reply is ignored.
			Log.w(TAG, e);
		}
	}

	@Override
	public void onIOException(IOException e, Object state) {
		// Every failure callback below does the same: it logs the exception at warning level under
		// TAG and ignores state.
		Log.w(TAG, e);
	}

	@Override
	public void onMalformedURLException(MalformedURLException e, Object state) {
		Log.w(TAG, e);
	}

	@Override
	public void onJSONException(JSONException e, Object state) {
		Log.w(TAG, e);
	}

	@Override
	public void onConnectTimeoutException(ConnectTimeoutException e, Object state) {
		Log.w(TAG, e);
	}

	@Override
	public void onSocketTimeoutException(SocketTimeoutException e, Object state) {
		Log.w(TAG, e);
	}

	@Override
	public void onUnknowException(Exception e, Object state) {
		Log.w(TAG, e);
	}

	@Override
	public void onHttpStatusException(HttpStatusException e, Object state) {
		Log.w(TAG, e);
	}

	@Override
	public void onNetworkUnavailableException(NetworkUnavailableException e, Object state) {
		Log.w(TAG, e);
	}
}
