// Stand-in for the live-show backend's shop, task and recharge operations (prices, cars, purchases, tasks, orders that stay unpaid), for tests.
package com.galmeto.meshow.standin;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in operations of the shop, daily tasks and recharge (SHOP). State is the data's "shop"
 * entry {vipPrices [{categoryId, items [{id (months), name, price}]}], cars [{carId, carName,
 * carPrice, originalPrice, carIconUrl, carPhotoUrl}], tasks [{taskId, content, money}],
 * signInRewards [day1, day2, day3], preferential, firstFillGifts [..], orders [..]} and the users'
 * "money", "vip" {categoryId, months}, "cars" (as CardsOps keeps them), "tasks" {taskId: state
 * 0 to do, 1 done, 2 claimed}, "signInDays" and "signInDay" (the epoch day of the last sign-in).
 * Purchases check the balance. Recharge orders are
 * created and stay unpaid: billing is not rebuilt, so no order ever adds to a balance.
 */
public final class ShopOps {
	static final int NOT_ENOUGH_MONEY_VIP = 5100106;
	static final int NOT_ENOUGH_MONEY_CAR = 5120101;
	static final int NO_SUCH_ITEM = 5100101;
	static final int NOT_CLAIMABLE = 5220101;
	/** A card recharge is taken as an order that stays unpaid. */
	static final int ORDER_UNPAID = 5170001;
	static final int AMOUNT_OUT_OF_RANGE = 5260001;
	static final int NO_SUCH_ORDER = 5270001;
	static final int INVALID_TOKEN = 30001005;
	static final int SIGN_IN_TASK = 10000005;

	private final StandInServer server;
	private final JSONObject shop;

	public ShopOps(StandInServer server) {
		this.server = server;
		this.shop = server.data.optJSONObject("shop");
	}

	/** Answers a FuncTag of this area (p: the request's parameters), or null when not ours. */
	public synchronized JSONObject answer(int funcTag, JSONObject p) throws Exception {
		if (shop == null) {
			return null;
		}
		switch (funcTag) {
		case 10009001:
			return StandInServer.result(0).put("vipList", shop.getJSONArray("vipPrices"));
		case 10005011:
			return carPage(p.optInt("pageIndex", 1), p.optInt("numPerPage", 20));
		case 10005010:
			return buyVip(p);
		case 10005012:
			return buyCar(p);
		case 10005020:
			return tasks(server.userById(p.optInt("userId")), 0);
		case 10005021:
			return completeTask(p);
		case 10005022:
			return claimTask(p);
		case 10003015:
			return stars(p);
		case 10005014:
			return StandInServer.result(0).put("state", 1).put("preferential", shop.optString("preferential"));
		case 10005030:
			return balance(p);
		case 10005027:
			return orderBalance(p);
		case 10005017:
			return order(p, "card", ORDER_UNPAID);
		case 10005026:
			return order(p, "unionpay", 0);
		case 10005028:
			return order(p, "alipay", 0);
		case 10005901:
			return order(p, "payeco", 0);
		default:
			return null;
		}
	}

	/** The recharge orders of a user, as created (each {orderId, userId, method, payMoney, paid}). */
	public synchronized JSONArray orders() throws Exception {
		if (!shop.has("orders")) {
			shop.put("orders", new JSONArray());
		}
		return shop.getJSONArray("orders");
	}

	private JSONObject carPage(int page, int perPage) throws Exception {
		JSONArray cars = shop.getJSONArray("cars");
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * perPage; i >= 0 && i < cars.length() && i < page * perPage; i++) {
			list.put(cars.getJSONObject(i));
		}
		int pages = (cars.length() + perPage - 1) / perPage;
		return StandInServer.result(0).put("pageTotal", pages).put("carList", list);
	}

	private JSONObject buyVip(JSONObject p) throws Exception {
		JSONObject user = server.user(p);
		if (user == null) {
			return StandInServer.result(INVALID_TOKEN);
		}
		JSONObject item = null;
		JSONArray prices = shop.getJSONArray("vipPrices");
		for (int i = 0; i < prices.length(); i++) {
			JSONObject category = prices.getJSONObject(i);
			JSONArray items = category.getJSONArray("items");
			for (int j = 0; category.optInt("categoryId") == p.optInt("propId") && j < items.length(); j++) {
				if (items.getJSONObject(j).optInt("id") == p.optInt("periodOfValidity")) {
					item = items.getJSONObject(j);
				}
			}
		}
		if (item == null) {
			return StandInServer.result(NO_SUCH_ITEM);
		}
		if (!pay(user, item.optLong("price"))) {
			return StandInServer.result(NOT_ENOUGH_MONEY_VIP);
		}
		user.put("vip", new JSONObject().put("categoryId", p.optInt("propId")).put("months", item.optInt("id")));
		return StandInServer.result(0);
	}

	private JSONObject buyCar(JSONObject p) throws Exception {
		JSONObject user = server.user(p);
		if (user == null) {
			return StandInServer.result(INVALID_TOKEN);
		}
		JSONObject car = null;
		JSONArray cars = shop.getJSONArray("cars");
		for (int i = 0; i < cars.length(); i++) {
			if (cars.getJSONObject(i).optInt("carId") == p.optInt("carId")) {
				car = cars.getJSONObject(i);
			}
		}
		if (car == null) {
			return StandInServer.result(NO_SUCH_ITEM);
		}
		if (!pay(user, car.optLong("carPrice"))) {
			return StandInServer.result(NOT_ENOUGH_MONEY_CAR);
		}
		if (!user.has("cars")) {
			user.put("cars", new JSONArray());
		}
		// validity is in months; leftTime in seconds
		user.getJSONArray("cars").put(new JSONObject().put("id", car.optInt("carId")).put("name", car.optString("carName"))
				.put("price", car.optLong("carPrice")).put("leftTime", p.optInt("validity", 1) * 30L * 24 * 3600)
				.put("thumbUrl", car.optString("carPhotoUrl")).put("inUse", false));
		return StandInServer.result(0);
	}

	/** Takes price from the user's money; false when it isn't enough. */
	private static boolean pay(JSONObject user, long price) throws Exception {
		long money = user.optLong("money");
		if (money < price) {
			return false;
		}
		user.put("money", money - price);
		return true;
	}

	private static int state(JSONObject user, int taskId) {
		JSONObject states = user == null ? null : user.optJSONObject("tasks");
		int state = states == null ? 0 : states.optInt(String.valueOf(taskId));
		// signing in is the first task: done for every signed-in user
		return taskId == 10000001 && user != null && state == 0 ? 1 : state;
	}

	private static void setState(JSONObject user, int taskId, int state) throws Exception {
		if (!user.has("tasks")) {
			user.put("tasks", new JSONObject());
		}
		user.getJSONObject("tasks").put(String.valueOf(taskId), state);
	}

	/** Logging in signs in for the day: the sign-in task is done and the streak counts on (1 after a missed day). */
	static void signIn(JSONObject user) throws Exception {
		long today = java.time.LocalDate.now().toEpochDay();
		long last = user.optLong("signInDay");
		if (last != today) {
			user.put("signInDays", last == today - 1 ? user.optInt("signInDays") + 1 : 1).put("signInDay", today);
			setState(user, SIGN_IN_TASK, 1);
		}
	}

	/** A task's reward; the sign-in task gives the reward of the streak's day (3 at most). */
	private long reward(JSONObject user, JSONObject task) throws Exception {
		int days = user == null ? 0 : user.optInt("signInDays");
		if (task.optInt("taskId") == SIGN_IN_TASK && days > 0) {
			return shop.getJSONArray("signInRewards").getLong(Math.min(days, 3) - 1);
		}
		return task.optLong("money");
	}

	private JSONObject tasks(JSONObject user, long claimed) throws Exception {
		JSONArray defs = shop.getJSONArray("tasks");
		JSONArray list = new JSONArray();
		for (int i = 0; i < defs.length(); i++) {
			JSONObject def = defs.getJSONObject(i);
			long money = reward(user, def);
			list.put(new JSONObject().put("taskId", def.optInt("taskId")).put("state", state(user, def.optInt("taskId")))
					.put("money", money).put("content", def.optString("content")).put("goldText", "+" + money));
		}
		return StandInServer.result(0).put("taskList", list).put("money", claimed)
				.put("signInDays", user == null ? 0 : user.optInt("signInDays"))
				.put("signInRewards", shop.getJSONArray("signInRewards"))
				.put("pendingList", shop.optJSONArray("firstFillGifts") != null ? shop.getJSONArray("firstFillGifts") : new JSONArray());
	}

	private JSONObject task(int taskId) throws Exception {
		JSONArray defs = shop.getJSONArray("tasks");
		for (int i = 0; i < defs.length(); i++) {
			if (defs.getJSONObject(i).optInt("taskId") == taskId) {
				return defs.getJSONObject(i);
			}
		}
		return null;
	}

	/** The app reports a task's action done (nickname set, star followed): to do becomes done. */
	private JSONObject completeTask(JSONObject p) throws Exception {
		JSONObject user = server.user(p);
		if (user == null) {
			return StandInServer.result(INVALID_TOKEN);
		}
		int taskId = p.optInt("taskId");
		if (task(taskId) == null) {
			return StandInServer.result(NO_SUCH_ITEM);
		}
		if (state(user, taskId) == 0) {
			setState(user, taskId, 1);
		}
		return tasks(user, 0);
	}

	/** Claims a done task's reward: it's added to the money and the task becomes claimed. */
	private JSONObject claimTask(JSONObject p) throws Exception {
		JSONObject user = server.user(p);
		if (user == null) {
			return StandInServer.result(INVALID_TOKEN);
		}
		int taskId = p.optInt("taskId");
		JSONObject task = task(taskId);
		if (task == null || state(user, taskId) != 1) {
			return StandInServer.result(NOT_CLAIMABLE);
		}
		long money = reward(user, task);
		setState(user, taskId, 2);
		user.put("money", user.optLong("money") + money);
		return tasks(user, money);
	}

	/** Stars (actors) the user doesn't follow yet, for the follow task. */
	private JSONObject stars(JSONObject p) throws Exception {
		JSONObject user = server.user(p);
		if (user == null) {
			return StandInServer.result(INVALID_TOKEN);
		}
		JSONArray follows = user.optJSONArray("follows");
		JSONArray users = server.data.getJSONArray("users");
		JSONArray list = new JSONArray();
		for (int i = 0; i < users.length(); i++) {
			JSONObject u = users.getJSONObject(i);
			boolean followed = false;
			for (int j = 0; follows != null && j < follows.length(); j++) {
				followed |= follows.optInt(j) == u.optInt("userId");
			}
			if (u.optInt("actorLevel") > 0 && u != user && !followed) {
				list.put(new JSONObject().put("userId", u.optInt("userId")).put("nickname", u.optString("nickname"))
						.put("actorLevel", u.optInt("actorLevel")).put("portrait_path_128", u.optString("avatar", "")));
			}
		}
		return StandInServer.result(0).put("total", list.length()).put("roomList", list.toString());
	}

	private JSONObject balance(JSONObject p) throws Exception {
		JSONObject user = server.user(p);
		if (user == null) {
			return StandInServer.result(INVALID_TOKEN);
		}
		return StandInServer.result(0).put("money", String.valueOf(user.optLong("money")));
	}

	/** The balance after an order of the user's: the order must be the user's. */
	private JSONObject orderBalance(JSONObject p) throws Exception {
		JSONObject user = server.user(p);
		if (user == null) {
			return StandInServer.result(INVALID_TOKEN);
		}
		JSONArray orders = orders();
		for (int i = 0; i < orders.length(); i++) {
			JSONObject o = orders.getJSONObject(i);
			if (o.optString("orderId").equals(p.optString("orderId")) && o.optInt("userId") == user.optInt("userId")) {
				return balance(p);
			}
		}
		return StandInServer.result(NO_SUCH_ORDER);
	}

	/**
	 * A recharge order of payMoney (fen, from 1 yuan; UnionPay's to 500 yuan), kept unpaid. The
	 * answer carries what the method's plugin takes; code is the answer's result (a card recharge
	 * answers unpaid).
	 */
	private JSONObject order(JSONObject p, String method, int code) throws Exception {
		JSONObject user = server.user(p);
		if (user == null) {
			return StandInServer.result(INVALID_TOKEN);
		}
		long fen = p.optLong("payMoney");
		if (fen < 100 || fen > 50000 && "unionpay".equals(method)) {
			return StandInServer.result(AMOUNT_OUT_OF_RANGE);
		}
		JSONArray orders = orders();
		String orderId = method + "-" + (orders.length() + 1);
		orders.put(new JSONObject().put("orderId", orderId).put("userId", user.optInt("userId")).put("method", method)
				.put("payMoney", fen).put("paid", false));
		JSONObject a = StandInServer.result(code).put("orderId", orderId).put("tn", "tn-" + orderId)
				.put("money", user.optLong("money"))
				.put("orderInfo", "out_trade_no=\"" + orderId + "\"&total_fee=\"" + fen / 100.0 + "\"");
		if ("payeco".equals(method)) {
			a.put("transTimeout", "300").put("procCode", "0200").put("version", "2.0.0").put("merchantId", "standin")
					.put("merchantOrderId", orderId).put("merchantOrderAmt", String.valueOf(fen))
					.put("merchantOrderTime", String.valueOf(System.currentTimeMillis() / 1000))
					.put("merchantOrderDesc", "recharge").put("sign", "unsigned").put("backEndUrl", "");
		}
		return a;
	}
}
