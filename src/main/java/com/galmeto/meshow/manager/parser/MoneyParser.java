/*
 * Reads the result code and the balance string from the answer.
 */
package com.galmeto.meshow.manager.parser;

import com.galmeto.meshow.net.protocol.BaseProtocol;

import org.json.JSONObject;

/**
 * The user's balance, as text.
 */
public final class MoneyParser extends BaseProtocol {
	/**
	 * Kept as text via getString; null if absent, and clear leaves it as is.
	 */
	public String money;

	@Override
	public int parse(String json) {
		int rc = -1;
		try {
			JSONObject jo = new JSONObject(json);
			rc = ResultParser.code(jo);
			if (jo.has("money")) {
				money = jo.getString("money");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rc;
	}

	public void clear() {
	}
}
