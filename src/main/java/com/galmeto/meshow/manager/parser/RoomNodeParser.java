/*
 * Reads the result code, the total and the roomList string, which ApiUrls.parseRoomList turns into
 * nodes; RoomListParser builds on it.
 */
package com.galmeto.meshow.manager.parser;

import com.galmeto.meshow.account.ApiUrls;
import com.galmeto.meshow.net.protocol.BaseProtocol;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Users or rooms as RoomNode (keys as ApiUrls.parseRoomList) and the total count.
 */
public final class RoomNodeParser extends BaseProtocol {
	/**
	 * Replaced wholesale by the list from parseRoomList; clear empties whichever list it holds
	 * now.
	 */
	public ArrayList nodes = new ArrayList();
	/**
	 * Taken from the answer, and 0 if absent.
	 */
	public int total;

	@Override
	public int parse(String json) {
		int rc = -1;
		try {
			JSONObject jo = new JSONObject(json);
			rc = ResultParser.code(jo);
			if (jo.has("total")) {
				total = jo.getInt("total");
			}
			if (jo.has("roomList")) {
				nodes = ApiUrls.parseRoomList(jo.getString("roomList"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rc;
	}

	public void clear() {
		nodes.clear();
	}
}
