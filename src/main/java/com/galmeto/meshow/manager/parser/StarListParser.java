/*
 * Reads the result code and turns the roomList string into stars through ApiUrls.parseRoomList.
 */
package com.galmeto.meshow.manager.parser;

import com.galmeto.meshow.account.ApiUrls;
import com.galmeto.meshow.net.protocol.BaseProtocol;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The stars of a room as RoomNode (keys as ApiUrls.parseRoomList).
 */
public final class StarListParser extends BaseProtocol {
	/**
	 * Replaced, not appended to, on each answer that has roomList; clear empties the current list.
	 */
	public ArrayList stars = new ArrayList();

	@Override
	public int parse(String json) {
		// Stays -1 unless the text parses and has TagCode.
		int rc = -1;
		try {
			JSONObject jo = new JSONObject(json);
			rc = ResultParser.code(jo);
			if (jo.has("roomList")) {
				stars = ApiUrls.parseRoomList(jo.getString("roomList"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rc;
	}

	public void clear() {
		stars.clear();
	}
}
