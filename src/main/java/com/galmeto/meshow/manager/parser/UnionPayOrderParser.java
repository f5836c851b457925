package com.galmeto.meshow.manager.parser;

import com.galmeto.meshow.net.protocol.BaseProtocol;

import org.json.JSONObject;

/**
 * A UnionPay recharge order: its id and the trade number ("tn") the UnionPay plugin takes.
 */
public final class UnionPayOrderParser extends BaseProtocol {
	private String orderId;
	private String orderData;

	@Override
	public int parse(String json) {
		int rc = -1;
		try {
			JSONObject jo = new JSONObject(json);
			rc = ResultParser.code(jo);
			if (jo.has("orderId")) {
				orderId = jo.getString("orderId");
			}
			if (jo.has("tn")) {
				orderData = jo.getString("tn");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rc;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getOrderData() {
		return orderData;
	}
}
