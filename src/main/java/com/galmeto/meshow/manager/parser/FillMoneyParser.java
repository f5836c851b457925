/*
 * Reads the result code and the balance left after a recharge into money.
 */
package com.galmeto.meshow.manager.parser;

import com.galmeto.meshow.net.protocol.BaseProtocol;

import org.json.JSONObject;

/**
 * The balance after a card recharge.
 */
public final class FillMoneyParser extends BaseProtocol {
	/**
	 * Zero until an answer with money is parsed, and again after clear.
	 */
	public long money;

	@Override
	public int parse(String json) {
		int rc = -1;
		try {
			JSONObject jo = new JSONObject(json);
			rc = ResultParser.code(jo);
			if (jo.has("money")) {
				money = jo.getLong("money");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rc;
	}

	public void clear() {
		money = 0L;
	}
}
