/*
 * Reads the result code, the profile through LoginParser.readProfile, the token and the room list;
 * AccountRegisterParser wraps it and stores these on success.
 */
package com.galmeto.meshow.manager.parser;

import com.galmeto.meshow.account.ApiUrls;
import com.galmeto.meshow.model.UserProfile;
import com.galmeto.meshow.net.protocol.BaseProtocol;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The answer to an open-platform registration: profile, token and recommended rooms.
 */
public final class RegisterParser extends BaseProtocol {
	/**
	 * Null until parse gets past readProfile, and again after clear.
	 */
	public UserProfile profile;
	public String token;
	public ArrayList results = new ArrayList();

	@Override
	public int parse(String json) {
		int rc = -1;
		try {
			JSONObject jo = new JSONObject(json);
			rc = ResultParser.code(jo);
			profile = LoginParser.readProfile(jo);
			if (jo.has("token")) {
				token = jo.getString("token");
			}
			if (jo.has("roomList")) {
				// Replaces results with the list from ApiUrls.parseRoomList, so clear then empties
				// that list.
				results = ApiUrls.parseRoomList(jo.getString("roomList"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rc;
	}

	public void clear() {
		profile = null;
		token = null;
		results.clear();
	}
}
