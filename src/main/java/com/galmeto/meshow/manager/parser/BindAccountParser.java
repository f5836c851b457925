/*
 * Builds a map from each bound entry's openPlatform number to its nickname, after reading the
 * result code.
 */
package com.galmeto.meshow.manager.parser;

import com.galmeto.meshow.net.protocol.BaseProtocol;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * The third-party accounts bound to the user: open platform id -> nickname.
 */
public final class BindAccountParser extends BaseProtocol {
	/**
	 * Keys are boxed Integers; if bindList repeats a platform, the last entry's nickname wins.
	 */
	private HashMap bindAccounts = new HashMap();

	@Override
	public int parse(String json) {
		int rc = -1;
		try {
			JSONObject jo = new JSONObject(json);
			rc = ResultParser.code(jo);
			JSONArray array = ResultParser.list(jo, "bindList");
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				// Entries without openPlatform are skipped; a missing nickname is stored as an
				// empty string.
				if (o.has("openPlatform")) {
					bindAccounts.put(Integer.valueOf(o.getInt("openPlatform")),
							o.has("nickname") ? o.getString("nickname") : "");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rc;
	}

	public HashMap getBindAccounts() {
		return bindAccounts;
	}

	public void clear() {
		bindAccounts = new HashMap();
	}
}
