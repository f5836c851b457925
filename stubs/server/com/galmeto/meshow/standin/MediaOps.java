// Stand-in for the room chat server's media operations (gifts and balances, voice and photo messages, room mode and media address), for tests.
package com.galmeto.meshow.standin;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in chat server operations of the room media (MEDIA), added to ChatServer with addOp.
 * State in the shared data: "giftVersion" and "gifts" [{giftId, giftName, catalogId, price,
 * rsvPrice, unit, icon, animation, limit}]; per room "media" (the stream address), "mode" (0 chat,
 * 1 video, 2 playback, 3 multi-chat), "weekList" [{giftId, userId, nickname, count}] and the
 * room's chat-list messages "messages" (kept here). Gifts spend the sender's "money" (price *
 * count) and credit the receiver rsvPrice * count, or answer 20020111 (not enough money).
 */
public final class MediaOps {
	private final JSONObject data;

	public MediaOps(JSONObject data) {
		this.data = data;
	}

	/** No HTTP operations: the room media go over the chat server and the file host. */
	public JSONObject answer(int funcTag, JSONObject p) {
		return null;
	}

	public void register(ChatServer chat) {
		chat.addOp(10010201, new ChatServer.Op() {
			public void handle(ChatServer server, ChatServer.Member from, JSONObject msg) throws Exception {
				sendMode(server, from.room, from);
			}
		});
		chat.addOp(10010207, new ChatServer.Op() {
			public void handle(ChatServer server, ChatServer.Member from, JSONObject msg) throws Exception {
				JSONObject r = server.reply(10010207, 0).put("giftVersion", data.optInt("giftVersion"));
				if (msg.optInt("giftVersion") != data.optInt("giftVersion")) {
					r.put("giftList", list(data, "gifts"));
				}
				server.send(from.conn, r.put("weekList", list(from.room.data, "weekList")));
			}
		});
		chat.addOp(10010208, new ChatServer.Op() {
			public void handle(ChatServer server, ChatServer.Member from, JSONObject msg) throws Exception {
				gift(server, from, msg);
			}
		});
		chat.addOp(10010249, new ChatServer.Op() {
			public void handle(ChatServer server, ChatServer.Member from, JSONObject msg) throws Exception {
				if (from.userId() != from.room.id()) {
					server.send(from.conn, server.reply(10010249, 20020130));
					return;
				}
				JSONObject m = new JSONObject().put("t", msg.optInt("t")).put("i", System.currentTimeMillis());
				for (String key : new String[] { "c", "s", "f" }) {
					if (msg.has(key)) {
						m.put(key, msg.get(key));
					}
				}
				if (from.room.data.optJSONArray("messages") == null) {
					from.room.data.put("messages", new JSONArray());
				}
				from.room.data.optJSONArray("messages").put(m);
				JSONObject out = server.reply(10010249, 0);
				for (java.util.Iterator<String> it = m.keys(); it.hasNext();) {
					String k = it.next();
					out.put(k, m.get(k));
				}
				server.broadcast(from.room, out);
			}
		});
		chat.addOp(10010261, new ChatServer.Op() {
			public void handle(ChatServer server, ChatServer.Member from, JSONObject msg) throws Exception {
				server.send(from.conn, server.reply(10010261, 0).put("l", list(from.room.data, "messages").toString()));
			}
		});
	}

	/** The room's media address and mode change (as the anchor's side switches them): told to all. */
	public synchronized void setMode(ChatServer server, int roomId, int mode, String media) throws Exception {
		ChatServer.Room room = server.room(roomId);
		room.data.put("mode", mode).put("media", media == null ? JSONObject.NULL : media);
		for (ChatServer.Member m : new java.util.ArrayList<ChatServer.Member>(room.members)) {
			sendMode(server, room, m);
		}
	}

	private void sendMode(ChatServer server, ChatServer.Room room, ChatServer.Member to) throws Exception {
		server.send(to.conn, server.reply(10010210, 0).put("roomId", room.id())
				.put("mediaAddress", room.data.optString("media", "null")));
		if (room.data.has("mode")) {
			server.send(to.conn, server.reply(10010250, 0).put("a", room.data.optInt("mode")));
		}
	}

	private synchronized void gift(ChatServer server, ChatServer.Member from, JSONObject msg) throws Exception {
		JSONObject gift = find(list(data, "gifts"), "giftId", msg.optInt("giftId"));
		JSONObject to = find(list(data, "users"), "userId", msg.optInt("dUserId"));
		if (from.user == null) {
			server.send(from.conn, server.reply(10010208, 20020102));
			return;
		}
		if (gift == null || to == null) {
			server.send(from.conn, server.reply(10010208, gift == null ? 20020115 : 20020114));
			return;
		}
		if (to == from.user) {
			server.send(from.conn, server.reply(10010208, 20020118));
			return;
		}
		int count = msg.optInt("giftCount");
		long cost = gift.optLong("price") * count;
		long money = from.user.optLong("money");
		if (count <= 0 || money < cost) {
			server.send(from.conn, server.reply(10010208, 20020111));
			return;
		}
		from.user.put("money", money - cost);
		to.put("money", to.optLong("money") + gift.optLong("rsvPrice") * count);
		server.broadcast(from.room, server.reply(10010208, 0).put("sUserId", from.userId())
				.put("sNickname", from.nickname()).put("dUserId", to.optInt("userId"))
				.put("dNickname", to.optString("nickname")).put("giftId", gift.optInt("giftId"))
				.put("giftCount", count).put("sendPrice", gift.optLong("price"))
				.put("rsvPrice", gift.optLong("rsvPrice")).put("unit", gift.optString("unit"))
				.put("giftName", gift.optString("giftName")).put("roomId", from.room.id()));
	}

	private static JSONObject find(JSONArray a, String key, int value) {
		for (int i = 0; i < a.length(); i++) {
			if (a.optJSONObject(i).optInt(key) == value) {
				return a.optJSONObject(i);
			}
		}
		return null;
	}

	private static JSONArray list(JSONObject o, String key) {
		JSONArray a = o.optJSONArray(key);
		return a == null ? new JSONArray() : a;
	}
}
