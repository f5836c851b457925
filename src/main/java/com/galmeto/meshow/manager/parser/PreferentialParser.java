/*
 * Reads the result code, the promotion state and its text.
 */
package com.galmeto.meshow.manager.parser;

import com.galmeto.meshow.net.protocol.BaseProtocol;

import org.json.JSONObject;

/**
 * The recharge promotion: its state and text.
 */
public final class PreferentialParser extends BaseProtocol {
	/**
	 * Zero when the answer has no state key.
	 */
	public int state;
	/**
	 * Null when the preferential key is absent.
	 */
	public String preferentials;

	@Override
	public int parse(String json) {
		int rc = -1;
		try {
			JSONObject jo = new JSONObject(json);
			rc = ResultParser.code(jo);
			if (jo.has("state")) {
				state = jo.getInt("state");
			}
			if (jo.has("preferential")) {
				preferentials = jo.getString("preferential");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rc;
	}
}
