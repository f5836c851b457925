package com.galmeto.meshow.manager.parser;

import com.galmeto.meshow.model.UserProfile;
import com.galmeto.meshow.net.protocol.BaseProtocol;

import org.json.JSONObject;

/**
 * A user's name card: userInfo stays an empty profile when the answer can't be read.
 */
public final class NameCardParser extends BaseProtocol {
	public UserProfile userInfo = new UserProfile();

	@Override
	public int parse(String json) {
		int rc = -1;
		try {
			JSONObject jo = new JSONObject(json);
			rc = ResultParser.code(jo);
			userInfo = LoginParser.readProfile(jo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rc;
	}

	public void clear() {
		userInfo = null;
	}
}
