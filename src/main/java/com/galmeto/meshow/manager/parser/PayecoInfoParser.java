/*
 * Reads the result code, then copies up to ten string fields of a payment order into a new
 * ProfileInfo, which is published through payInfo.
 */
package com.galmeto.meshow.manager.parser;

import com.galmeto.meshow.model.ProfileInfo;
import com.galmeto.meshow.net.protocol.BaseProtocol;

import org.json.JSONObject;

/**
 * A Payeco recharge order: the fields of the plugin's UpPay request, in a ProfileInfo.
 */
public final class PayecoInfoParser extends BaseProtocol {
	/**
	 * Typed as Object, so callers cast it to ProfileInfo; it is set only after all fields are
	 * read, so a failure partway leaves the previous value, null at first.
	 */
	public Object payInfo;

	@Override
	public int parse(String json) {
		int rc = -1;
		try {
			JSONObject jo = new JSONObject(json);
			rc = ResultParser.code(jo);
			// Every field uses getString, and missing keys leave the ProfileInfo field at its
			// default.
			ProfileInfo pay = new ProfileInfo();
			if (jo.has("transTimeout")) {
				pay.transTimeout = jo.getString("transTimeout");
			}
			if (jo.has("procCode")) {
				pay.procCode = jo.getString("procCode");
			}
			if (jo.has("version")) {
				pay.version = jo.getString("version");
			}
			if (jo.has("merchantOrderTime")) {
				pay.merchantOrderTime = jo.getString("merchantOrderTime");
			}
			if (jo.has("merchantOrderAmt")) {
				pay.merchantOrderAmt = jo.getString("merchantOrderAmt");
			}
			if (jo.has("merchantId")) {
				pay.merchantId = jo.getString("merchantId");
			}
			if (jo.has("merchantOrderId")) {
				pay.merchantOrderId = jo.getString("merchantOrderId");
			}
			if (jo.has("sign")) {
				pay.sign = jo.getString("sign");
			}
			if (jo.has("backEndUrl")) {
				pay.backEndUrl = jo.getString("backEndUrl");
			}
			if (jo.has("merchantOrderDesc")) {
				pay.merchantOrderDesc = jo.getString("merchantOrderDesc");
			}
			payInfo = pay;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rc;
	}
}
