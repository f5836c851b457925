package com.galmeto.meshow.manager.parser;

import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.account.ApiUrls;
import com.galmeto.meshow.net.protocol.BaseProtocol;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The answer to an account registration: on success it keeps the new user's token, profile,
 * account and password itself; results holds the recommended rooms.
 */
public final class AccountRegisterParser extends BaseProtocol {
	private final String account;
	private final String password;
	public ArrayList results = new ArrayList();

	public AccountRegisterParser(String account, String password) {
		this.account = account;
		this.password = password;
	}

	@Override
	public int parse(String json) {
		int rc = -1;
		try {
			JSONObject jo = new JSONObject(json);
			rc = ResultParser.code(jo);
			if (rc == 0) {
				SettingManager.getInstance().saveMyProfile(LoginParser.readProfile(jo));
				if (jo.has("token")) {
					SettingManager.getInstance().setToken(jo.getString("token"));
				}
				SettingManager.getInstance().setAccount(account);
				SettingManager.getInstance().setPassword(password);
			}
			if (jo.has("roomList")) {
				results = ApiUrls.parseRoomList(jo.getString("roomList"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rc;
	}

	public void clear() {
		results.clear();
	}
}
