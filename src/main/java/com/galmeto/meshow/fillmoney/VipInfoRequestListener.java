/*
 * Callback for a QQ VIP info request. It reads the three VIP end times from a successful response,
 * combines them with ApiUrls.clamp and passes the result to RequestManager.updateQQVip. A non-zero
 * ret, a JSON read error or any transport exception goes to BuyQQVipStart.showErrorOnWorkerThread,
 * using the error text as the message. If all three end times are zero, it shows a toast and
 * closes the screen.
 */
package com.galmeto.meshow.fillmoney;

import android.os.Looper;

import com.galmeto.meshow.R;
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

final class VipInfoRequestListener implements IRequestListener {
	private BuyQQVipStart activity;
	VipInfoRequestListener(BuyQQVipStart activity) {
		this.activity = activity;
	}
	@Override
	public final void onComplete(JSONObject response,Object state) {
		try {
			// If the response has no "ret" key, nothing happens: no error, no update and no close.
			if( response.has("ret") ){
				int ret = response.getInt("ret");
				if( ret != 0){
					//获取vip信息失败
					BuyQQVipStart.showErrorOnWorkerThread(activity,activity.getString(R.string.qq_get_vip_failed));
				}else{
					// A missing key leaves its end time at 0, so a response with only "qq_vip_end"
					// still counts as having VIP.
					long qq_vip_end = 0;
					long qq_year_vip_end = 0;
					long qq_haohua_end = 0;
					if( response.has("qq_vip_end") ){
						qq_vip_end = response.getLong("qq_vip_end");
					}
					if( response.has("qq_year_vip_end") ){
						qq_year_vip_end = response.getLong("qq_year_vip_end");
					}
					if( response.has("qq_haohua_end") ){
						qq_haohua_end = response.getLong("qq_haohua_end");
					}
					if(qq_vip_end == 0 && qq_year_vip_end == 0 && qq_haohua_end == 0){
						// A Looper is prepared on the calling thread so the toast can be made
						// there; this throws if the thread already has one, and Looper.loop then
						// blocks that thread.
						Looper.prepare();
						ApiUrls.showToastResId(activity, R.string.qq_get_vip_none);
						activity.dismissProgress();
						activity.finish();
						Looper.loop();
					}else{
						// Only the combined value from ApiUrls.clamp is sent on; the three
						// separate end times are not kept.
						long meshowVipTime = ApiUrls.clamp(qq_vip_end,qq_year_vip_end,qq_haohua_end);
						RequestManager.getInstance().updateQQVip(meshowVipTime);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			BuyQQVipStart.showErrorOnWorkerThread(activity,e.getMessage());
		}
	}

	/**
	 * Each failure callback below passes only the exception's message on, so different exception
	 * types look the same to the user.
	 */
	@Override
	public final void onIOException(IOException e,Object state) {
		BuyQQVipStart.showErrorOnWorkerThread(activity, e.getMessage());
	}

	@Override
	public final void onMalformedURLException(MalformedURLException e,Object state) {
		BuyQQVipStart.showErrorOnWorkerThread(activity, e.getMessage());
	}

	@Override
	public final void onJSONException(JSONException e,Object state) {
		BuyQQVipStart.showErrorOnWorkerThread(activity, e.getMessage());
	}

	@Override
	public final void onConnectTimeoutException(ConnectTimeoutException arg0,Object state) {
		BuyQQVipStart.showErrorOnWorkerThread(activity, arg0.getMessage());
	}

	@Override
	public final void onSocketTimeoutException(SocketTimeoutException arg0,Object state) {
		BuyQQVipStart.showErrorOnWorkerThread(activity, arg0.getMessage());
	}

	@Override
	public final void onUnknowException(Exception arg0,Object state) {
		BuyQQVipStart.showErrorOnWorkerThread(activity, arg0.getMessage());
	}

	@Override
	public final void onHttpStatusException(HttpStatusException arg0,Object state) {
		BuyQQVipStart.showErrorOnWorkerThread(activity, arg0.getMessage());
	}

	@Override
	public final void onNetworkUnavailableException(NetworkUnavailableException arg0,Object state) {
		BuyQQVipStart.showErrorOnWorkerThread(activity, arg0.getMessage());
	}
}
