package com.galmeto.meshow.manager.parser;

import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.net.protocol.BaseProtocol;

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
		RegisterParser answer = new RegisterParser();
		int rc = answer.parse(json);
		if (rc == 0) {
			SettingManager.getInstance().saveMyProfile(answer.profile);
			if (answer.token != null) {
				SettingManager.getInstance().setToken(answer.token);
			}
			SettingManager.getInstance().setAccount(account);
			SettingManager.getInstance().setPassword(password);
		}
		results = answer.results;
		return rc;
	}

	public void clear() {
		results.clear();
	}
}
