// Stand-in for the room chat server (WebSocket): room login, members, chat relay, songs, adventures, rankings, notices, kicks, for tests.
package com.galmeto.meshow.standin;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the live-show room chat server (Java-WebSocket). One JSON object per message with
 * "MsgTag"; a reply carries the request's tag and "TagCode" (0 ok). State comes from the data
 * object: "users" [{userId, nickname, token, money, richLevel, vip, cars [{id, name, thumbUrl}],
 * clothes [{id, name}]}] and "rooms" [{roomId, status, entry (0 limited, 2 VIPs only, else open),
 * nickname, actorLevel, gender, notice, giftStar, songs [{songId, songName, singer, price}],
 * adventures [{id, name, price}], rank [{userId, nickname, contribution}]}]; the JSONObjects are
 * used in place, so money spent here is what the HTTP stand-in sees. Each room keeps its members
 * (a room's id is its anchor's user id). Other areas add tags with {@link #addOp}.
 */
public class ChatServer extends WebSocketServer {
	/** Handles one client message of a tag added with addOp. */
	public interface Op {
		void handle(ChatServer server, Member from, JSONObject msg) throws Exception;
	}

	public static final class Member {
		public final WebSocket conn;
		public Room room;
		public JSONObject user; // null for a guest

		Member(WebSocket conn) {
			this.conn = conn;
		}

		public int userId() {
			return user == null ? 0 : user.optInt("userId");
		}

		public String nickname() {
			return user == null ? null : user.optString("nickname");
		}
	}

	public static final class Room {
		public final JSONObject data;
		public final List<Member> members = new ArrayList<Member>();
		final long openedAt = System.currentTimeMillis();

		Room(JSONObject data) {
			this.data = data;
		}

		public int id() {
			return data.optInt("roomId");
		}

		public int guests() {
			int n = 0;
			for (Member m : members) {
				if (m.user == null) {
					n++;
				}
			}
			return n;
		}
	}

	private final Map<Integer, Room> rooms = new HashMap<Integer, Room>();
	private final StandInServer server;
	private final Map<WebSocket, Member> members = new HashMap<WebSocket, Member>();
	private final Map<Integer, Op> ops = new HashMap<Integer, Op>();
	private final CountDownLatch started = new CountDownLatch(1);

	public ChatServer(StandInServer server) {
		super(new InetSocketAddress("127.0.0.1", 0));
		setReuseAddr(true);
		this.server = server;
		JSONArray r = server.data.optJSONArray("rooms");
		for (int i = 0; r != null && i < r.length(); i++) {
			rooms.put(r.optJSONObject(i).optInt("roomId"), new Room(r.optJSONObject(i)));
		}
	}

	/** Starts the server and waits until it listens. */
	public ChatServer startAndWait() throws InterruptedException {
		start();
		started.await(10, TimeUnit.SECONDS);
		return this;
	}

	public void addOp(int msgTag, Op op) {
		ops.put(msgTag, op);
	}

	/** The answer to the room socket address request (FuncTag 10002003). */
	public synchronized JSONObject socketAddressAnswer(int roomId) throws Exception {
		JSONObject o = new JSONObject();
		Room room = rooms.get(roomId);
		if (room == null) {
			return o.put("TagCode", 20020104);
		}
		return o.put("TagCode", 0).put("roomId", roomId).put("status", room.data.optInt("entry", 1))
				.put("socketUrl", "ws://127.0.0.1:" + getPort() + "/room/" + roomId);
	}

	public synchronized Room room(int roomId) {
		return rooms.get(roomId);
	}

	@Override
	public void onStart() {
		started.countDown();
	}

	@Override
	public synchronized void onOpen(WebSocket conn, ClientHandshake handshake) {
		members.put(conn, new Member(conn));
	}

	@Override
	public synchronized void onClose(WebSocket conn, int code, String reason, boolean remote) {
		Member m = members.remove(conn);
		if (m != null && m.room != null) {
			m.room.members.remove(m);
			try {
				broadcast(m.room, comeOrGo(10010203, m));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onError(WebSocket conn, Exception ex) {
		ex.printStackTrace();
	}

	@Override
	public synchronized void onMessage(WebSocket conn, String text) {
		Member from = members.get(conn);
		try {
			JSONObject msg = new JSONObject(text);
			int tag = msg.optInt("MsgTag");
			if (tag == 10010201) {
				login(from, msg);
				return;
			}
			if (tag == 10010299) {
				return;
			}
			if (from == null || from.room == null) {
				send(conn, reply(tag, 20020102));
				return;
			}
			Op op = ops.get(tag);
			if (op != null) {
				op.handle(this, from, msg);
			} else {
				handle(from, tag, msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void login(Member m, JSONObject msg) throws Exception {
		Room room = rooms.get(msg.optInt("roomId"));
		if (room == null) {
			send(m.conn, reply(10010201, 20020104));
			return;
		}
		if (msg.has("userId")) {
			// the users as they are now: registered after the start as well
			JSONObject user = server.userById(msg.optInt("userId"));
			if (user == null || !user.optString("token").equals(msg.optString("token"))) {
				send(m.conn, reply(10010201, 20020106));
				return;
			}
			// A user logged in twice keeps only the new connection.
			Member old = find(room, user.optInt("userId"));
			if (old != null) {
				room.members.remove(old);
				old.room = null;
				send(old.conn, reply(10010201, 20020131));
				old.conn.close();
			}
			m.user = user;
		}
		m.room = room;
		room.members.add(m);
		JSONObject actor = new JSONObject().put("userId", room.id()).put("roomId", room.id())
				.put("nickname", room.data.optString("nickname")).put("actorLevel", room.data.optInt("actorLevel"))
				.put("gender", room.data.optInt("gender"));
		JSONObject r = reply(10010201, 0).put("roomInfo", actor)
				.put("roomTime", (System.currentTimeMillis() - room.openedAt) / 1000)
				.put("giftStar", room.data.optString("giftStar", ""))
				.put("noticeContent", room.data.optString("notice", ""));
		if (m.user != null) {
			r.put("money", m.user.optLong("money")).put("cars", list(m.user, "cars")).put("clothes", list(m.user, "clothes"));
		}
		send(m.conn, r);
		broadcast(room, comeOrGo(10010202, m));
		Op onLogin = ops.get(10010201);
		if (onLogin != null) {
			onLogin.handle(this, m, msg);
		}
	}

	private void handle(Member from, int tag, JSONObject msg) throws Exception {
		Room room = from.room;
		switch (tag) {
		case 10010209: {
			if (from.user == null) {
				send(from.conn, reply(tag, 20020102));
				return;
			}
			int chatType = msg.optInt("chatType");
			Member to = find(room, msg.optInt("dUserId"));
			if (chatType != 0 && to == null) {
				send(from.conn, reply(tag, 20020114));
				return;
			}
			if (to == from) {
				send(from.conn, reply(tag, 20020118));
				return;
			}
			JSONObject chat = reply(tag, 0).put("chatType", chatType).put("content", msg.optString("content"))
					.put("sUserId", from.userId()).put("sNickname", from.nickname());
			if (to != null) {
				chat.put("dUserId", to.userId()).put("dNickname", to.nickname());
			}
			if (chatType == 2) {
				send(from.conn, chat);
				send(to.conn, chat);
			} else {
				broadcast(room, chat);
			}
			break;
		}
		case 10010206: {
			JSONArray list = new JSONArray();
			int start = msg.optInt("startIndex");
			int end = msg.optInt("endIndex");
			int i = 0;
			for (Member m : room.members) {
				if (m.user != null) {
					if (i >= start && i < end) {
						list.put(memberJson(m));
					}
					i++;
				}
			}
			send(from.conn, counts(reply(tag, 0), room).put("userList", list));
			break;
		}
		case 10010229: {
			if (from.userId() != room.id()) {
				send(from.conn, reply(tag, 20020130));
				return;
			}
			room.data.put("notice", msg.optString("noticeContent"));
			broadcast(room, reply(tag, 0).put("noticeContent", msg.optString("noticeContent")));
			break;
		}
		case 10010216:
			send(from.conn, reply(tag, 0).put("songList", room.data.optJSONArray("songs") == null ? "[]"
					: room.data.optJSONArray("songs").toString()));
			break;
		case 10010243:
			send(from.conn, reply(tag, 0).put("adventureList", list(room.data, "adventures")));
			break;
		case 10010233:
			send(from.conn, reply(tag, 0).put("rankList", list(room.data, "rank")));
			break;
		case 10010219:
			buy(from, tag, list(room.data, "songs"), "songId", msg.optString("songId"));
			break;
		case 10010244:
			buy(from, tag, list(room.data, "adventures"), "id", msg.optString("a"));
			break;
		case 10010223: {
			Member to = find(room, msg.optInt("userId"));
			if (to == null) {
				send(from.conn, reply(tag, 20020114));
				return;
			}
			// The anchor may kick anyone; others only users of a lower rich level.
			boolean allowed = from.userId() == room.id()
					|| (from.user != null && to.userId() != room.id() && from.user.optInt("richLevel") > to.user.optInt("richLevel"));
			if (!allowed) {
				send(from.conn, reply(tag, 20020130));
				return;
			}
			broadcast(room, reply(tag, 0).put("sUserId", from.userId()).put("sNickname", from.nickname())
					.put("dUserId", to.userId()).put("dNickname", to.nickname()));
			room.members.remove(to);
			broadcast(room, comeOrGo(10010203, to));
			to.room = null;
			to.conn.close();
			break;
		}
		default:
			break;
		}
	}

	private void buy(Member from, int tag, JSONArray items, String key, String id) throws Exception {
		JSONObject item = null;
		for (int i = 0; i < items.length(); i++) {
			if (items.optJSONObject(i).optString(key).equals(id)) {
				item = items.optJSONObject(i);
			}
		}
		if (item == null || from.user == null) {
			send(from.conn, reply(tag, 20020115));
			return;
		}
		long price = item.optLong("price");
		long money = from.user.optLong("money");
		if (money < price) {
			send(from.conn, reply(tag, 20020111));
			return;
		}
		from.user.put("money", money - price);
		send(from.conn, reply(tag, 0).put("consume", price));
	}

	public JSONObject reply(int tag, int code) throws Exception {
		return new JSONObject().put("MsgTag", tag).put("TagCode", code);
	}

	public void send(WebSocket conn, JSONObject msg) {
		if (conn.isOpen()) {
			conn.send(msg.toString());
		}
	}

	public void broadcast(Room room, JSONObject msg) {
		for (Member m : new ArrayList<Member>(room.members)) {
			send(m.conn, msg);
		}
	}

	public Member find(Room room, int userId) {
		for (Member m : room.members) {
			if (m.user != null && m.userId() == userId) {
				return m;
			}
		}
		return null;
	}

	private JSONObject comeOrGo(int tag, Member m) throws Exception {
		JSONObject o = counts(reply(tag, 0), m.room);
		JSONObject mem = memberJson(m);
		for (java.util.Iterator<String> it = mem.keys(); it.hasNext();) {
			String k = it.next();
			o.put(k, mem.get(k));
		}
		return o;
	}

	private static JSONObject counts(JSONObject o, Room room) throws Exception {
		return o.put("total", room.members.size()).put("guest", room.guests());
	}

	private static JSONObject memberJson(Member m) throws Exception {
		JSONObject o = new JSONObject().put("userId", m.userId());
		if (m.user != null) {
			o.put("nickname", m.nickname()).put("richLevel", m.user.optInt("richLevel")).put("vip", m.user.optInt("vip"));
			if (list(m.user, "cars").length() > 0) {
				o.put("car", list(m.user, "cars").get(0));
			}
		}
		return o;
	}

	private static JSONArray list(JSONObject data, String key) {
		JSONArray a = data.optJSONArray(key);
		return a == null ? new JSONArray() : a;
	}
}
