// Stand-in for the live-show backend's name card, follow, photo, ranking and dynamics operations, for tests.
package com.galmeto.meshow.standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in operations of name cards, follows and fans, photos, cars and lucky ids, rankings and
 * dynamics (CARDS). State lives in the shared data's "users" entries, edited in place:
 * {userId, nickname, token, gender, city, avatar, actorLevel, richLevel, follows [ids],
 * photos [{photoId, url}], luckyIds [{id, inUse, leftTime}], cars [{id, name, price, leftTime,
 * thumbUrl, inUse}], figures {star [day, week, month, all], rich [..]}, contribution {"roomId"
 * [day, week, month, all]}, news [{newsId, content, time, photo, comments [{userId, content,
 * time}]}]} and "weekGifts" [{giftId, name, icon, weekStar, received {"this"|"last" {userId:
 * count}}, sent {..}}]; a card is live while "rooms" holds the user's room with status 1. Fans
 * of a user are the users whose follows hold its id. Pages are 20 long (10 for rankings); "total"
 * answers the page count.
 */
public final class CardsOps {
	static final int PAGE = 20;
	private final JSONObject data;

	public CardsOps(JSONObject data) {
		this.data = data;
	}

	/** Answers a FuncTag of this area (p: the request's parameters), or null when not ours. */
	public synchronized JSONObject answer(int funcTag, JSONObject p) throws Exception {
		switch (funcTag) {
		case 10005001:
			return nameCard(p.optInt("userId"));
		case 10005019:
			return props(p.optInt("userId"), "cars");
		case 10005045:
			return props(p.optInt("userId"), "luckyIds");
		case 10005013:
			return cars(p.optInt("userId"));
		case 10005033:
			return useProp(p, "ucId", "cars");
		case 10005046:
			return useProp(p, "luckyId", "luckyIds");
		case 10003001:
			return follow(p, true);
		case 10003002:
			return follow(p, false);
		case 10003003:
		case 10003004:
			return fansOrFollows(funcTag, p.optInt("userId"), p.optInt("pageIndex", 1));
		case 10004002:
			return deletePhoto(p);
		case 10004003:
			return photoList(p.optInt("userId"));
		case 10005002:
			return updateProfile(p);
		case 10002004:
			return ranking(p.optInt("rankType"), p.optInt("slotType"));
		case 10002009:
		case 10002010:
			return giftRanking(funcTag == 10002009 ? "this" : "last", p.optInt("userType"));
		case 10003013:
			return roomRanking(p.optInt("userId"), p.optInt("slotType"));
		case 10006004:
			return dynamics(p.optInt("userId"), p.optInt("pageIndex", 1));
		case 10006007:
			return comments(p.optInt("newsId"), p.optInt("start"), p.optInt("offset", PAGE));
		case 10006005:
			return publishComment(p);
		default:
			return null;
		}
	}

	/** Adds an uploaded name card photo (upload type 2) of userId; returns the new photo entry. */
	public synchronized JSONObject addPhoto(int userId, String url) throws Exception {
		JSONObject user = user(userId);
		if (user == null) {
			return null;
		}
		int id = 1;
		for (JSONObject u : users()) {
			JSONArray photos = u.optJSONArray("photos");
			for (int i = 0; photos != null && i < photos.length(); i++) {
				id = Math.max(id, photos.getJSONObject(i).optInt("photoId") + 1);
			}
		}
		JSONObject photo = new JSONObject().put("photoId", id).put("url", url);
		array(user, "photos").put(photo);
		return photoJson(photo);
	}

	// ---- name card, props, cars, photos

	private JSONObject nameCard(int userId) throws Exception {
		JSONObject u = user(userId);
		if (u == null) {
			return code(30001003);
		}
		JSONObject a = code(0);
		a.put("userId", userId).put("nickname", u.optString("nickname")).put("gender", u.optInt("gender"))
				.put("avatar", u.optString("avatar", "")).put("city", u.optInt("city"));
		level(a, "actorLevel", u.optInt("actorLevel"));
		level(a, "richLevel", u.optInt("richLevel"));
		a.put("fansCount", fans(userId).size()).put("followsCount", array(u, "follows").length());
		String follows = array(u, "follows").join(",");
		a.put("followList", follows);
		a.put("luckyId", inUse(u, "luckyIds")).put("live", live(userId));
		JSONArray photos = new JSONArray();
		JSONArray own = array(u, "photos");
		for (int i = 0; i < own.length(); i++) {
			photos.put(photoJson(own.getJSONObject(i)));
		}
		a.put("photoList", photos);
		JSONArray news = array(u, "news");
		if (news.length() > 0) {
			JSONObject last = news.getJSONObject(news.length() - 1);
			a.put("newsId", last.optInt("newsId")).put("newsContent", last.optString("content"))
					.put("newsTime", last.optLong("time")).put("newsPhoto", last.optString("photo", ""))
					.put("newsReplies", array(last, "comments").length());
		}
		return a;
	}

	/** 1 while the user's room is live, else 0. */
	private int live(int userId) {
		JSONArray rooms = data.optJSONArray("rooms");
		for (int i = 0; rooms != null && i < rooms.length(); i++) {
			if (rooms.optJSONObject(i).optInt("roomId") == userId) {
				return rooms.optJSONObject(i).optInt("status") == 1 ? 1 : 0;
			}
		}
		return 0;
	}

	/** Levels span 1000 points each: level n runs from n*1000 to (n+1)*1000. */
	private static void level(JSONObject a, String key, int level) throws Exception {
		a.put(key, level).put(key + "Start", level * 1000).put(key + "End", (level + 1) * 1000)
				.put(key + "Current", level * 1000 + 500);
	}

	/** The user's props: its cars ("propList") or lucky ids ("luckyIdList"), state 1 in use, 2 not. */
	private JSONObject props(int userId, String kind) throws Exception {
		JSONObject u = user(userId);
		if (u == null) {
			return code(30001003);
		}
		JSONArray list = new JSONArray();
		JSONArray items = array(u, kind);
		for (int i = 0; i < items.length(); i++) {
			JSONObject c = items.getJSONObject(i);
			JSONObject e = new JSONObject().put("leftTime", c.optLong("leftTime", -1)).put("state", c.optBoolean("inUse") ? 1 : 2);
			list.put("cars".equals(kind) ? e.put("carId", c.optInt("id")).put("photoUrl", c.optString("thumbUrl"))
					.put("price", c.optLong("price")) : e.put("luckyId", c.optInt("id")));
		}
		return code(0).put("cars".equals(kind) ? "propList" : "luckyIdList", list);
	}

	private JSONObject cars(int userId) throws Exception {
		JSONObject u = user(userId);
		if (u == null) {
			return code(30001003);
		}
		JSONArray list = new JSONArray();
		JSONArray cars = array(u, "cars");
		for (int i = 0; i < cars.length(); i++) {
			JSONObject c = cars.getJSONObject(i);
			list.put(new JSONObject().put("carId", c.optInt("id")).put("carName", c.optString("name"))
					.put("carPrice", c.optLong("price")).put("leftTime", c.optLong("leftTime", -1))
					.put("carIconUrl", c.optString("thumbUrl")).put("carPhotoUrl", c.optString("thumbUrl")));
		}
		return code(0).put("carList", list);
	}

	/** Puts the item with the given id in use and every other item of that kind out of use. */
	private JSONObject useProp(JSONObject p, String idKey, String kind) throws Exception {
		JSONObject u = signedIn(p);
		if (u == null) {
			return code(30001005);
		}
		int id = p.optInt(idKey);
		JSONArray items = array(u, kind);
		JSONObject found = null;
		for (int i = 0; i < items.length(); i++) {
			if (items.getJSONObject(i).optInt("id") == id) {
				found = items.getJSONObject(i);
			}
		}
		if (found == null || found.optLong("leftTime", -1) == 0) {
			return code(5050001);
		}
		for (int i = 0; i < items.length(); i++) {
			items.getJSONObject(i).put("inUse", items.getJSONObject(i) == found);
		}
		return code(0);
	}

	private JSONObject photoList(int userId) throws Exception {
		JSONObject u = user(userId);
		if (u == null) {
			return code(30001003);
		}
		JSONArray list = new JSONArray();
		JSONArray own = array(u, "photos");
		for (int i = 0; i < own.length(); i++) {
			list.put(photoJson(own.getJSONObject(i)));
		}
		return code(0).put("photoList", list);
	}

	private JSONObject deletePhoto(JSONObject p) throws Exception {
		JSONObject u = signedIn(p);
		if (u == null) {
			return code(30001005);
		}
		JSONArray photos = array(u, "photos");
		for (int i = 0; i < photos.length(); i++) {
			if (photos.getJSONObject(i).optInt("photoId") == p.optInt("photoId")) {
				photos.remove(i);
				return code(0);
			}
		}
		return code(40020001);
	}

	private static JSONObject photoJson(JSONObject photo) throws Exception {
		String url = photo.optString("url");
		return new JSONObject().put("photoId", photo.optInt("photoId")).put("photo_path_1280", url)
				.put("photo_path_128", url);
	}

	/** Sets the changed fields (nickname, gender, city, photo = avatar URL) of the signed-in user. */
	private JSONObject updateProfile(JSONObject p) throws Exception {
		JSONObject u = signedIn(p);
		if (u == null) {
			return code(30001005);
		}
		if (p.has("nickname")) {
			String name = java.net.URLDecoder.decode(p.getString("nickname"), "UTF-8");
			for (JSONObject other : users()) {
				if (other != u && name.equals(other.optString("nickname"))) {
					return code(30001010);
				}
			}
			u.put("nickname", name);
		}
		if (p.has("gender")) {
			u.put("gender", p.getInt("gender"));
		}
		if (p.has("city")) {
			u.put("city", p.getInt("city"));
		}
		if (p.has("photo")) {
			u.put("avatar", p.getString("photo"));
		}
		return code(0);
	}

	// ---- follows and fans

	private JSONObject follow(JSONObject p, boolean follow) throws Exception {
		JSONObject u = signedIn(p);
		if (u == null) {
			return code(30001005);
		}
		int target = follow ? p.optInt("followedIds") : p.optInt("canceledId");
		if (user(target) == null || target == u.optInt("userId")) {
			return code(30001003);
		}
		JSONArray follows = array(u, "follows");
		int at = indexOf(follows, target);
		if (follow && at < 0) {
			follows.put(target);
		} else if (!follow && at >= 0) {
			follows.remove(at);
		}
		return code(0);
	}

	/** 10003003 the follows of userId, 10003004 its fans; rows in the order kept. */
	private JSONObject fansOrFollows(int funcTag, int userId, int pageIndex) throws Exception {
		JSONObject u = user(userId);
		if (u == null) {
			return code(30001003);
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		if (funcTag == 10003003) {
			JSONArray follows = array(u, "follows");
			for (int i = 0; i < follows.length(); i++) {
				JSONObject f = user(follows.getInt(i));
				if (f != null) {
					rows.add(f);
				}
			}
		} else {
			rows = fans(userId);
		}
		return page(rows, pageIndex, PAGE);
	}

	private JSONObject page(List<JSONObject> rows, int pageIndex, int size) throws Exception {
		JSONArray list = new JSONArray();
		int from = Math.max(0, (pageIndex - 1) * size);
		for (int i = from; i < rows.size() && i < from + size; i++) {
			list.put(node(rows.get(i)));
		}
		return code(0).put("total", (rows.size() + size - 1) / size).put("roomList", list);
	}

	/** A user as a RoomNode row. */
	private JSONObject node(JSONObject u) throws Exception {
		return new JSONObject().put("userId", u.optInt("userId")).put("roomId", u.optInt("userId"))
				.put("nickname", u.optString("nickname")).put("actorLevel", u.optInt("actorLevel"))
				.put("richLevel", u.optInt("richLevel")).put("gender", u.optInt("gender"))
				.put("portrait_path_128", u.optString("avatar", "")).put("luckyId", inUse(u, "luckyIds"));
	}

	private List<JSONObject> fans(int userId) throws Exception {
		List<JSONObject> fans = new ArrayList<JSONObject>();
		for (JSONObject u : users()) {
			if (indexOf(array(u, "follows"), userId) >= 0) {
				fans.add(u);
			}
		}
		return fans;
	}

	// ---- rankings

	/** rankType 0 stars, 1 rich; slotType 0 today, 1 week, 2 month, 3 all; top 10 by figure. */
	private JSONObject ranking(int rankType, final int slot) throws Exception {
		final String kind = rankType == 0 ? "star" : "rich";
		List<JSONObject> ranked = new ArrayList<JSONObject>();
		for (JSONObject u : users()) {
			if (figure(u.optJSONObject("figures"), kind, slot) > 0) {
				ranked.add(u);
			}
		}
		sortBy(ranked, new Figure() {
			public long of(JSONObject u) {
				return figure(u.optJSONObject("figures"), kind, slot);
			}
		});
		return page(ranked, 1, 10);
	}

	/** A room's contributors for slotType 1 week, 2 month, 3 all (0 today as well). */
	private JSONObject roomRanking(final int roomId, final int slot) throws Exception {
		List<JSONObject> ranked = new ArrayList<JSONObject>();
		for (JSONObject u : users()) {
			if (figure(u.optJSONObject("contribution"), String.valueOf(roomId), slot) > 0) {
				ranked.add(u);
			}
		}
		sortBy(ranked, new Figure() {
			public long of(JSONObject u) {
				return figure(u.optJSONObject("contribution"), String.valueOf(roomId), slot);
			}
		});
		return page(ranked, 1, 10);
	}

	/** Each week gift with its top receiver (userType 0, week star) or sender (1, week rich). */
	private JSONObject giftRanking(String week, int userType) throws Exception {
		JSONArray list = new JSONArray();
		JSONArray gifts = data.optJSONArray("weekGifts");
		for (int i = 0; gifts != null && i < gifts.length(); i++) {
			JSONObject g = gifts.getJSONObject(i);
			JSONObject counts = g.optJSONObject(userType == 0 ? "received" : "sent");
			counts = counts == null ? null : counts.optJSONObject(week);
			JSONObject row = new JSONObject().put("giftId", g.optInt("giftId")).put("giftName", g.optString("name"))
					.put("giftIcon", g.optString("icon")).put("weekStar", g.optInt("weekStar"));
			int best = 0;
			JSONObject top = null;
			for (int k = 0; counts != null && k < counts.names().length(); k++) {
				String id = counts.names().getString(k);
				if (counts.getInt(id) > best && user(Integer.parseInt(id)) != null) {
					best = counts.getInt(id);
					top = user(Integer.parseInt(id));
				}
			}
			if (top != null) {
				row.put("count", best).put("userId", top.optInt("userId")).put("nickname", top.optString("nickname"))
						.put("actorLevel", top.optInt("actorLevel")).put("vipLevel", top.optInt("richLevel"));
			}
			list.put(row);
		}
		return code(0).put("giftList", list);
	}

	/**
	 * The web pages of the room (plain text): /m/giftstar.html?userId= the week gifts the room's
	 * anchor received this week, /m/help/service.html the service centre's help; else null.
	 */
	public synchronized String page(String path, JSONObject p) throws Exception {
		if (path.equals("/m/help/service.html")) {
			return "客服中心\n充值、账号和直播间的问题，请在工作时间联系客服。";
		}
		if (!path.equals("/m/giftstar.html")) {
			return null;
		}
		StringBuilder page = new StringBuilder("礼物之星\n");
		JSONArray gifts = data.optJSONArray("weekGifts");
		for (int i = 0; gifts != null && i < gifts.length(); i++) {
			JSONObject received = gifts.getJSONObject(i).optJSONObject("received");
			int count = received == null || received.optJSONObject("this") == null ? 0
					: received.getJSONObject("this").optInt(p.optString("userId"));
			if (count > 0) {
				page.append(gifts.getJSONObject(i).optString("name")).append(" x").append(count).append("\n");
			}
		}
		return page.toString();
	}

	interface Figure {
		long of(JSONObject u);
	}

	private static void sortBy(List<JSONObject> list, final Figure figure) {
		Collections.sort(list, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(figure.of(b), figure.of(a));
			}
		});
	}

	private static long figure(JSONObject figures, String kind, int slot) {
		JSONArray values = figures == null ? null : figures.optJSONArray(kind);
		return values == null ? 0 : values.optLong(slot);
	}

	// ---- dynamics

	/** The user's dynamics, newest first, 20 a page. */
	private JSONObject dynamics(int userId, int pageIndex) throws Exception {
		JSONObject u = user(userId);
		if (u == null) {
			return code(30001003);
		}
		JSONArray news = array(u, "news");
		JSONArray list = new JSONArray();
		int from = Math.max(0, (pageIndex - 1) * PAGE);
		for (int i = news.length() - 1 - from; i >= 0 && i > news.length() - 1 - from - PAGE; i--) {
			JSONObject n = news.getJSONObject(i);
			list.put(new JSONObject().put("newsId", n.optInt("newsId")).put("content", n.optString("content"))
					.put("publishedTime", n.optLong("time")).put("photo", n.optString("photo", ""))
					.put("commentCount", array(n, "comments").length()));
		}
		return code(0).put("total", (news.length() + PAGE - 1) / PAGE).put("newsList", list);
	}

	/** Comments of a dynamic, oldest first, from index start, offset of them. */
	private JSONObject comments(int newsId, int start, int offset) throws Exception {
		JSONObject n = news(newsId);
		if (n == null) {
			return code(30006001);
		}
		JSONArray comments = array(n, "comments");
		JSONArray list = new JSONArray();
		for (int i = start; i < comments.length() && i < start + offset; i++) {
			JSONObject c = comments.getJSONObject(i);
			JSONObject by = user(c.optInt("userId"));
			list.put(new JSONObject().put("userId", c.optInt("userId"))
					.put("nickname", by == null ? "" : by.optString("nickname"))
					.put("content", c.optString("content")).put("commentTime", c.optLong("time")));
		}
		return code(0).put("total", (comments.length() + PAGE - 1) / PAGE).put("commentList", list);
	}

	private JSONObject publishComment(JSONObject p) throws Exception {
		JSONObject u = signedIn(p);
		if (u == null) {
			return code(30001005);
		}
		JSONObject n = news(p.optInt("newsId"));
		String content = java.net.URLDecoder.decode(p.optString("content"), "UTF-8").trim();
		if (n == null) {
			return code(30006001);
		}
		if (content.length() == 0) {
			return code(30006002);
		}
		array(n, "comments").put(new JSONObject().put("userId", u.optInt("userId")).put("content", content)
				.put("time", System.currentTimeMillis()));
		return code(0);
	}

	private JSONObject news(int newsId) throws Exception {
		for (JSONObject u : users()) {
			JSONArray news = array(u, "news");
			for (int i = 0; i < news.length(); i++) {
				if (news.getJSONObject(i).optInt("newsId") == newsId) {
					return news.getJSONObject(i);
				}
			}
		}
		return null;
	}

	// ---- state helpers

	private List<JSONObject> users() throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray users = data.optJSONArray("users");
		for (int i = 0; users != null && i < users.length(); i++) {
			list.add(users.getJSONObject(i));
		}
		return list;
	}

	private JSONObject user(int userId) throws Exception {
		for (JSONObject u : users()) {
			if (u.optInt("userId") == userId) {
				return u;
			}
		}
		return null;
	}

	/** The request's user when its token is theirs, else null. */
	private JSONObject signedIn(JSONObject p) throws Exception {
		JSONObject u = user(p.optInt("userId"));
		return u != null && u.optString("token").equals(p.optString("token")) ? u : null;
	}

	private static JSONArray array(JSONObject o, String key) throws Exception {
		JSONArray a = o.optJSONArray(key);
		if (a == null) {
			a = new JSONArray();
			o.put(key, a);
		}
		return a;
	}

	private static int indexOf(JSONArray ids, int id) {
		for (int i = 0; i < ids.length(); i++) {
			if (ids.optInt(i) == id) {
				return i;
			}
		}
		return -1;
	}

	private static int inUse(JSONObject u, String kind) {
		JSONArray items = u.optJSONArray(kind);
		for (int i = 0; items != null && i < items.length(); i++) {
			if (items.optJSONObject(i).optBoolean("inUse")) {
				return items.optJSONObject(i).optInt("id");
			}
		}
		return 0;
	}

	private static JSONObject code(int code) throws Exception {
		return new JSONObject().put("TagCode", code);
	}
}
