// Stand-in for the live-show backend's account operations (profile, password, logout, QQ/Weibo binding), for tests.
package com.galmeto.meshow.standin;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in operations of the accounts (UTIL; login and registration are CoreOps'): update info,
 * change password, logout, bind and unbind QQ (open platform 1) and Weibo (2), the bound accounts,
 * the QQ VIP claim. State: a user's "binds" {"1": {uid, nickname}, "2": {..}} and "qqVipEnd" (the
 * claimed QQ VIP end time); logout gives the user a new token.
 */
public final class AccountOps {
	static final int WRONG_PASSWORD = 1030102;
	private final StandInServer server;

	public AccountOps(StandInServer server) {
		this.server = server;
	}

	public synchronized JSONObject answer(int funcTag, JSONObject p) throws Exception {
		switch (funcTag) {
		case 10001008:
		case 10001005:
		case 10001025:
		case 10001014:
		case 10001015:
		case 10001016:
		case 10001017:
		case 10001024:
		case 10001027:
			break;
		default:
			return null;
		}
		JSONObject u = server.user(p);
		if (u == null) {
			return StandInServer.result(CoreOps.BAD_TOKEN);
		}
		switch (funcTag) {
		case 10001008:
			return updateInfo(u, p);
		case 10001005:
			if (!StandInServer.text(p, "oldpwd").equals(u.optString("password"))) {
				return StandInServer.result(WRONG_PASSWORD);
			}
			u.put("password", StandInServer.text(p, "newpwd"));
			return StandInServer.result(0);
		case 10001025:
			u.put("token", UUID.randomUUID().toString());
			return StandInServer.result(0);
		case 10001014:
			return bind(u, 1, p, 1140102);
		case 10001015:
			return bind(u, 2, p, 1150102);
		case 10001016:
			return unbind(u, 1, 1160102);
		case 10001017:
			return unbind(u, 2, 1170102);
		case 10001027:
			u.put("qqVipEnd", p.optLong("expireTime"));
			return StandInServer.result(0);
		default:
			return boundAccounts(u);
		}
	}

	private JSONObject updateInfo(JSONObject u, JSONObject p) throws Exception {
		u.put("gender", p.optInt("gender", u.optInt("gender")));
		String nickname = StandInServer.text(p, "nickname");
		if (nickname.length() > 0) {
			u.put("nickname", nickname);
		}
		JSONArray follows = u.optJSONArray("follows");
		if (follows == null) {
			follows = new JSONArray();
			u.put("follows", follows);
		}
		for (String id : p.optString("followedIds").split(",")) {
			if (id.trim().length() > 0 && !contains(follows, Integer.parseInt(id.trim()))) {
				follows.put(Integer.parseInt(id.trim()));
			}
		}
		return StandInServer.result(0);
	}

	/** Refused when another user already has this QQ/Weibo account, by login or by binding. */
	private JSONObject bind(JSONObject u, int platform, JSONObject p, int takenCode) throws Exception {
		String uid = p.optString("uuid");
		JSONArray users = server.data.getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			JSONObject other = users.getJSONObject(i);
			JSONObject bound = binds(other).optJSONObject(String.valueOf(platform));
			boolean has = uid.equals(other.optString("uid")) && other.optInt("openPlatform") == platform
					|| bound != null && uid.equals(bound.optString("uid"));
			if (has && other != u) {
				return StandInServer.result(takenCode);
			}
		}
		binds(u).put(String.valueOf(platform),
				new JSONObject().put("uid", uid).put("nickname", StandInServer.text(p, "nickname")));
		return StandInServer.result(0);
	}

	private JSONObject unbind(JSONObject u, int platform, int noneCode) throws Exception {
		if (binds(u).remove(String.valueOf(platform)) == null) {
			return StandInServer.result(noneCode);
		}
		return StandInServer.result(0);
	}

	private JSONObject boundAccounts(JSONObject u) throws Exception {
		JSONArray list = new JSONArray();
		JSONObject binds = binds(u);
		for (String platform : new String[] { "1", "2" }) {
			if (binds.has(platform)) {
				list.put(new JSONObject().put("openPlatform", Integer.parseInt(platform))
						.put("nickname", binds.getJSONObject(platform).optString("nickname")));
			}
		}
		return StandInServer.result(0).put("bindList", list);
	}

	private static JSONObject binds(JSONObject u) throws Exception {
		JSONObject binds = u.optJSONObject("binds");
		if (binds == null) {
			binds = new JSONObject();
			u.put("binds", binds);
		}
		return binds;
	}

	private static boolean contains(JSONArray a, int id) {
		for (int i = 0; i < a.length(); i++) {
			if (a.optInt(i) == id) {
				return true;
			}
		}
		return false;
	}
}
