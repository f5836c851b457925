/*
 * Reads the result code and, when present, the orderInfo string from a payment answer.
 */
package com.galmeto.meshow.manager.parser;

import com.galmeto.meshow.net.protocol.BaseProtocol;

import org.json.JSONObject;

/**
 * The order string handed to the Alipay plugin.
 */
public final class AlipayInfoParser extends BaseProtocol {
	/**
	 * Null until an answer with orderInfo arrives; clear does not reset it.
	 */
	public String orderInfo;

	@Override
	public int parse(String json) {
		int rc = -1;
		try {
			JSONObject jo = new JSONObject(json);
			rc = ResultParser.code(jo);
			if (jo.has("orderInfo")) {
				orderInfo = jo.getString("orderInfo");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rc;
	}

	public void clear() {
	}
}
