/*
 * Reads the result code and the onlineCount value as a string.
 */
package com.galmeto.meshow.manager.parser;

import com.galmeto.meshow.net.protocol.BaseProtocol;

import org.json.JSONObject;

/**
 * The number of users watching now, as text.
 */
public final class OnlineCountParser extends BaseProtocol {
	/**
	 * Null until an answer carries onlineCount; a later answer without it keeps the previous
	 * value.
	 */
	public String onlineCount;

	@Override
	public int parse(String json) {
		int rc = -1;
		try {
			JSONObject jo = new JSONObject(json);
			rc = ResultParser.code(jo);
			if (jo.has("onlineCount")) {
				onlineCount = jo.getString("onlineCount");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rc;
	}
}
