/*
 * Reads the result code and the room's flag number.
 */
package com.galmeto.meshow.manager.parser;

import com.galmeto.meshow.net.protocol.BaseProtocol;

import org.json.JSONObject;

/**
 * A room's flag.
 */
public final class RoomFlagParser extends BaseProtocol {
	/**
	 * Zero when the answer has no flag key; clear leaves it unchanged.
	 */
	public int flag;

	@Override
	public int parse(String json) {
		int rc = -1;
		try {
			JSONObject jo = new JSONObject(json);
			rc = ResultParser.code(jo);
			if (jo.has("flag")) {
				flag = jo.getInt("flag");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rc;
	}

	public void clear() {
	}
}
