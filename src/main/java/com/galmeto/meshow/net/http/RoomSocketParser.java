/*
 * Reads the room's socket address answer into room id, status and socket URL, and returns its
 * "TagCode", or -1 when that key is missing or the text is not JSON. Call parse before the
 * getters; a missing roomId or status reads as 0.
 */
package com.galmeto.meshow.net.http;

import com.galmeto.meshow.net.protocol.BaseProtocol;

import org.json.JSONObject;

/**
 * The room's socket address answer: room id, room status and the socket URL.
 */
public class RoomSocketParser extends BaseProtocol {
	private int roomId;
	private int status;
	private String socketUrl;

	@Override
	public int parse(String json) {
		try {
			JSONObject o = new JSONObject(json);
			roomId = o.optInt("roomId");
			status = o.optInt("status");
			// A null default rather than an empty string lets callers tell a missing URL from a
			// given one.
			socketUrl = o.optString("socketUrl", null);
			return o.optInt("TagCode", -1);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	public final int getRoomId() {
		return roomId;
	}

	public final int getStatus() {
		return status;
	}

	public final String getSocketUrl() {
		return socketUrl;
	}
}
