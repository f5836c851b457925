/*
 * Reads the result code and the userId the server sends.
 */
package com.galmeto.meshow.manager.parser;

import com.galmeto.meshow.net.protocol.BaseProtocol;

import org.json.JSONObject;

/**
 * The user id the server gives this device.
 */
public final class UserIdParser extends BaseProtocol {
	/**
	 * Zero before any answer carrying userId and after clear; an answer without the key keeps the
	 * earlier value.
	 */
	public int userId;

	@Override
	public int parse(String json) {
		int rc = -1;
		try {
			JSONObject jo = new JSONObject(json);
			rc = ResultParser.code(jo);
			if (jo.has("userId")) {
				userId = jo.getInt("userId");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rc;
	}

	public void clear() {
		userId = 0;
	}
}
