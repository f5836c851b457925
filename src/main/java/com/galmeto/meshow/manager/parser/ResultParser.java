package com.galmeto.meshow.manager.parser;

import com.galmeto.meshow.net.protocol.BaseProtocol;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads only the server's result code ("TagCode"); -1 when the answer can't be read.
 */
public final class ResultParser extends BaseProtocol {

	@Override
	public int parse(String json) {
		try {
			return code(new JSONObject(json));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	public void clear() {
	}

	static int code(JSONObject jo) throws Exception {
		return jo.has("TagCode") ? jo.getInt("TagCode") : -1;
	}

	// a list may come as a JSON array or as a string holding one
	static JSONArray list(JSONObject jo, String key) throws Exception {
		return jo.has(key) ? new JSONArray(jo.getString(key)) : new JSONArray();
	}
}
