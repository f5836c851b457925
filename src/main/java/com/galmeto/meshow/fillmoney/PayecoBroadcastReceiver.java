/*
 * Receives the Payeco plugin's result broadcast for PayecoActivity, parses the XML under the
 * upPay.Rsp extra into UpPay and toasts its response description. Only response code 0000 also
 * asks RequestManager to refresh the balance for the activity's roomId, whose reply PayecoActivity
 * handles as type 10005030.
 */
package com.galmeto.meshow.fillmoney;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.galmeto.meshow.account.ApiUrls;
import com.galmeto.meshow.fillmoney.payeco.UpPay;
import com.galmeto.meshow.manager.RequestManager;

public class PayecoBroadcastReceiver extends BroadcastReceiver {

	private PayecoActivity activity;

	public PayecoBroadcastReceiver(PayecoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.merchant.android.miluo.kktv".equals(intent.getAction())) {
			Bundle bundle = intent.getExtras();

			String xmlFromPlugin = bundle.getString("upPay.Rsp");
			UpPay upPayPlugin = (UpPay) ApiUrls.parseXml(xmlFromPlugin,
					UpPay.class, 1);
			if (upPayPlugin.getRespCode().equals("0000")) {
				Toast.makeText(activity, upPayPlugin.getRespDesc(), Toast.LENGTH_LONG)
						.show();
				RequestManager.getInstance().refreshMoney(activity.roomId);
			} else {
				Toast.makeText(activity,
						upPayPlugin.getRespDesc(),
						Toast.LENGTH_LONG).show();
			}
		}
	}
}
