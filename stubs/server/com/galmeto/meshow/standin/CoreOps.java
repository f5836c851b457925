// Stand-in for the live-show backend's shared operations (login, registration, room lists ...), for tests.
package com.galmeto.meshow.standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in operations of the shared path (REQ): login by account or by open platform, account and
 * open-platform registration, the device heartbeat, the live room list (paged, by category),
 * categories, online count, activity banners, room search, the upload address and the room socket
 * address. State: the data's "users" [{userId, account, password, uid, openPlatform, token,
 * nickname, gender, avatar, actorLevel, richLevel, money, city, follows [ids]}] (the name card's
 * keys come from CardsOps),
 * "rooms" [{roomId (= the anchor's userId), status 1 live, nickname, catalogId, onlineCount,
 * actorLevel, richLevel, gender, avatar, poster}], "categories" [{catalogId, catalogName}],
 * "activities" [{imageUrl, url}], "devices" {deviceUId: userId} (the heartbeat's answer: a new id
 * for a new device, the user last signed in on it).
 */
public final class CoreOps {
	static final int WRONG_LOGIN = 1070103;
	static final int ACCOUNT_TAKEN = 1020103;
	static final int UID_TAKEN = 1060103;
	static final int BAD_TOKEN = 30001005;
	private final StandInServer server;
	private final JSONObject data;

	public CoreOps(StandInServer server) {
		this.server = server;
		this.data = server.data;
	}

	public synchronized JSONObject answer(int funcTag, JSONObject p) throws Exception {
		switch (funcTag) {
		case 10001013:
			return login(p);
		case 10001002:
			return registerAccount(p);
		case 10001006:
			return registerOpenPlatform(p);
		case 10001011:
			return heartbeat(p);
		case 10002002:
			return roomList(p.optInt("start"), p.optInt("offset", 20), p.optInt("catalogId"));
		case 10002017:
			return categories();
		case 10002001:
			return onlineCount();
		case 10002006:
			return StandInServer.result(0).put("activityList", list("activities"));
		case 10002008:
			return search(StandInServer.text(p, "fuzzyString"));
		case 10004001:
			return uploadAddress(p);
		case 10002003:
			return server.chat.socketAddressAnswer(p.optInt("roomId"));
		default:
			return null;
		}
	}

	private JSONObject login(JSONObject p) throws Exception {
		int type = p.optInt("loginType");
		JSONArray users = list("users");
		for (int i = 0; i < users.length(); i++) {
			JSONObject u = users.getJSONObject(i);
			boolean match = type == -2
					? StandInServer.text(p, "username").equals(u.optString("account"))
							&& StandInServer.text(p, "psword").equals(u.optString("password"))
					: p.optString("uuid").equals(u.optString("uid")) && type == u.optInt("openPlatform");
			if (match) {
				return loginAnswer(u, p);
			}
		}
		return StandInServer.result(WRONG_LOGIN);
	}

	private JSONObject registerAccount(JSONObject p) throws Exception {
		String account = StandInServer.text(p, "username");
		if (account.length() == 0 || find("account", account) != null) {
			return StandInServer.result(ACCOUNT_TAKEN);
		}
		JSONObject u = newUser().put("account", account).put("password", StandInServer.text(p, "psword"))
				.put("nickname", account);
		return loginAnswer(u, p).put("roomList", rooms(0));
	}

	private JSONObject registerOpenPlatform(JSONObject p) throws Exception {
		String uid = p.optString("uuid");
		JSONObject old = find("uid", uid);
		if (uid.length() == 0 || old != null && old.optInt("openPlatform") == p.optInt("openPlatform")) {
			return StandInServer.result(UID_TAKEN);
		}
		JSONObject u = newUser().put("uid", uid).put("openPlatform", p.optInt("openPlatform"))
				.put("nickname", StandInServer.text(p, "nickname")).put("gender", p.optInt("gender", 1))
				.put("avatar", p.optString("photo"));
		return loginAnswer(u, p).put("roomList", rooms(0));
	}

	private JSONObject devices() throws Exception {
		JSONObject devices = data.optJSONObject("devices");
		if (devices == null) {
			devices = new JSONObject();
			data.put("devices", devices);
		}
		return devices;
	}

	private JSONObject heartbeat(JSONObject p) throws Exception {
		JSONObject devices = devices();
		String device = p.optString("deviceUId");
		if (!devices.has(device)) {
			devices.put(device, 900001 + devices.length());
		}
		return StandInServer.result(0).put("userId", devices.getInt(device));
	}

	private JSONObject roomList(int start, int offset, int catalogId) throws Exception {
		List<JSONObject> rooms = sortedRooms();
		JSONArray page = new JSONArray();
		int total = 0;
		for (JSONObject r : rooms) {
			if (catalogId > 0 && r.optInt("catalogId") != catalogId) {
				continue;
			}
			if (total >= start && total < start + offset) {
				page.put(roomEntry(r));
			}
			total++;
		}
		return StandInServer.result(0).put("total", total).put("roomList", page);
	}

	private JSONObject categories() throws Exception {
		return StandInServer.result(0).put("description", "All (" + list("rooms").length() + ")")
				.put("catalogList", list("categories"));
	}

	private JSONObject onlineCount() throws Exception {
		long count = 0;
		JSONArray rooms = list("rooms");
		for (int i = 0; i < rooms.length(); i++) {
			if (rooms.getJSONObject(i).optInt("status") == 1) {
				count += rooms.getJSONObject(i).optLong("onlineCount");
			}
		}
		return StandInServer.result(0).put("onlineCount", String.valueOf(count));
	}

	private JSONObject search(String keyword) throws Exception {
		JSONArray found = new JSONArray();
		for (JSONObject r : sortedRooms()) {
			if (keyword.length() > 0 && (r.optString("nickname").toLowerCase().contains(keyword.toLowerCase())
					|| keyword.equals(String.valueOf(r.optInt("roomId"))))) {
				found.put(roomEntry(r));
			}
		}
		return StandInServer.result(0).put("total", found.length()).put("roomList", found);
	}

	private JSONObject uploadAddress(JSONObject p) throws Exception {
		JSONObject u = server.user(p);
		if (u == null) {
			return StandInServer.result(BAD_TOKEN);
		}
		return StandInServer.result(0).put("uploadUrl", StandInServer.FILE_HOST + "/upload?userId=" + u.optInt("userId")
				+ "&token=" + u.optString("token") + "&type=" + p.optInt("pictureType"));
	}

	/** The recommended rooms of a new user: the first page of the room list. */
	private JSONArray rooms(int catalogId) throws Exception {
		return roomList(0, 6, catalogId).getJSONArray("roomList");
	}

	private JSONObject loginAnswer(JSONObject u, JSONObject p) throws Exception {
		ShopOps.signIn(u);
		// the device's heartbeat answers its signed-in user from now on
		devices().put(p.optString("deviceUId"), u.optInt("userId"));
		JSONObject a = StandInServer.result(0).put("token", u.optString("token"));
		for (String k : new String[] { "userId", "nickname", "gender", "avatar", "actorLevel", "richLevel",
				"money", "city" }) {
			if (u.has(k)) {
				a.put(k, u.get(k));
			}
		}
		// the card's counts, photos, lucky id and level ranges, as the name card answers them
		JSONObject card = server.ops(CardsOps.class).answer(10005001, new JSONObject().put("userId", u.optInt("userId")));
		for (String k : new String[] { "fansCount", "followsCount", "photoList", "luckyId", "actorLevelStart",
				"actorLevelEnd", "actorLevelCurrent", "richLevelStart", "richLevelEnd", "richLevelCurrent" }) {
			a.put(k, card.get(k));
		}
		// the anchor flag: 1 for a user who has a room
		int anchor = 0;
		for (JSONObject r : sortedRooms()) {
			anchor = r.optInt("roomId") == u.optInt("userId") ? 1 : anchor;
		}
		a.put("actorTag", anchor);
		JSONArray follows = u.optJSONArray("follows");
		if (follows != null) {
			StringBuilder ids = new StringBuilder();
			for (int i = 0; i < follows.length(); i++) {
				ids.append(i > 0 ? "," : "").append(follows.optInt(i));
			}
			a.put("followList", ids.toString());
		}
		return a;
	}

	private JSONObject newUser() throws Exception {
		JSONArray users = list("users");
		int id = 1;
		for (int i = 0; i < users.length(); i++) {
			id = Math.max(id, users.getJSONObject(i).optInt("userId") + 1);
		}
		JSONObject u = new JSONObject().put("userId", id).put("token", UUID.randomUUID().toString())
				.put("gender", 1).put("money", 0).put("richLevel", 0).put("actorLevel", 0);
		users.put(u);
		return u;
	}

	private JSONObject find(String key, String value) throws Exception {
		JSONArray users = list("users");
		for (int i = 0; i < users.length(); i++) {
			if (value.equals(users.getJSONObject(i).optString(key, null))) {
				return users.getJSONObject(i);
			}
		}
		return null;
	}

	/** Live rooms first, then by viewers. */
	private List<JSONObject> sortedRooms() throws Exception {
		JSONArray rooms = list("rooms");
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (int i = 0; i < rooms.length(); i++) {
			l.add(rooms.getJSONObject(i));
		}
		Collections.sort(l, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				int live = b.optInt("status") - a.optInt("status");
				return live != 0 ? live : Long.compare(b.optLong("onlineCount"), a.optLong("onlineCount"));
			}
		});
		return l;
	}

	/** A room in the keys of ApiUrls.parseRoomList. */
	private static JSONObject roomEntry(JSONObject r) throws Exception {
		return new JSONObject().put("userId", r.optInt("roomId")).put("nickname", r.optString("nickname"))
				.put("portrait_path_128", r.optString("avatar")).put("onlineCount", r.optInt("onlineCount"))
				.put("actorLevel", r.optInt("actorLevel")).put("richLevel", r.optInt("richLevel"))
				.put("gender", r.optInt("gender", 1)).put("poster_path_272", r.optString("poster"))
				.put("poster_path_1280", r.optString("poster")).put("liveType", r.optInt("status") == 1 ? 1 : 0)
				.put("newcomer", r.optInt("newcomer")).put("weekStar", r.optInt("weekStar"));
	}

	private JSONArray list(String key) throws Exception {
		JSONArray a = data.optJSONArray(key);
		if (a == null) {
			a = new JSONArray();
			data.put(key, a);
		}
		return a;
	}
}
