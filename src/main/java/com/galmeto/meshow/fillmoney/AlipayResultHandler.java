/*
 * Handles Alipay results sent as message 1 with the raw result string in obj, on the thread that
 * owns this Handler. It pulls out the resultStatus value, then either shows a progress dialog and
 * asks RequestManager to refresh the balance, or shows a toast that depends on the code.
 */
package com.galmeto.meshow.fillmoney;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.galmeto.meshow.R;
import com.galmeto.meshow.account.ApiUrls;
import com.galmeto.meshow.manager.RequestManager;

final class AlipayResultHandler extends Handler {
	private AlipayActivity activity;
	AlipayResultHandler(AlipayActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public final void handleMessage(Message msg)
	{
		try{
			String msginfo = (String) msg.obj;
			switch (msg.what) {
			case 1:
				activity.dismissProgress();
				try
				{
					// 判断resultStatus 为“9000”则代表支付成功
					String resultStatus = "resultStatus={";
					// "resultStatus={" is 14 characters long, so for "resultStatus={9000};memo={}"
					// beginIndex points just past the brace and the substring up to "};" is
					// "9000".
					int beginIndex = msginfo.indexOf("resultStatus=")	+ resultStatus.length();
					int endIndex = msginfo.indexOf("};", beginIndex);
					// If there is no closing "};" after the value, resultStatus keeps its
					// placeholder text, which fails to parse and is treated as code 6002.
					if (endIndex > beginIndex)
						resultStatus = msginfo.substring(beginIndex,endIndex);
					// 解析
					if (resultStatus.equals("9000")) {
						if (!activity.isFinishing())
							activity.progressDialog = ApiUrls.showProgressDialog(activity, null,activity.getString(R.string.alipay_is_success_get_meshow_money), false,true);
						RequestManager.getInstance().refreshMoney(activity.roomId);
					} 
					else {
						int errorCode = 0;
						try{
							errorCode = Integer.valueOf(resultStatus);
						}
						catch (NumberFormatException e) {
							e.printStackTrace();
							errorCode = 6002;
						}
						Log.i(AlipayActivity.TAG, "errorCode=" + errorCode);
						// Code 6000 shows the remote-server toast, 6001 shows nothing, and every
						// other code, including the parse fallback, shows the unknown-error toast.
						if (errorCode == 6000) {
							ApiUrls.showToastResId(activity, R.string.alipay_remote_server_failed);
						} 
						else if (errorCode == 6001) {
							// 用户取消，不提示
						} 
						else {
							ApiUrls.showToastResId(activity, R.string.payment_unknown_error);
						}
					}
				}
				catch (Exception e) {
					e.printStackTrace();
					ApiUrls.showToast(activity, msginfo);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
