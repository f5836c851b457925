/*
 * Owns the room's current SocketConnection and its state. That connection reports open, text and
 * close on its socket thread, and each callback first checks that the reporting connection is
 * still the current one, so late events from a replaced or closed socket are ignored. On open it
 * sends the room login message; incoming text is parsed to JSON on the socket thread and posted
 * through mainHandler, so dispatch and every listener call run on the main thread. The connection
 * field must name a SocketConnection before that socket opens, or its open event is dropped.
 */
package com.galmeto.meshow.net.socket;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galmeto.meshow.account.ApiUrls;
import com.galmeto.meshow.net.parser.AdventureParser;
import com.galmeto.meshow.net.parser.ChatParser;
import com.galmeto.meshow.net.parser.RankParser;
import com.galmeto.meshow.net.parser.RoomInfoParser;
import com.galmeto.meshow.net.parser.RoomMemMessage;
import com.galmeto.meshow.net.parser.WinMessage;
import com.galmeto.meshow.parser.BaseParser;
import com.galmeto.meshow.parser.GiftMessageParser;
import com.galmeto.meshow.parser.SongListParser;
import com.galmeto.meshow.room.gift.GiftManager;
import com.galmeto.meshow.room.webkit.RoomMember;
import com.galmeto.meshow.shop.Car;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The room's message channel: sends the client's messages over the SocketConnection, logs into
 * the room when it opens, and hands each server message (one JSON object with "MsgTag"; a
 * non-zero "TagCode" is an error) to the listener on the main thread.
 */
public class MessageSender {
	/**
	 * Volatile because it is written and read from both the socket thread and the main thread.
	 */
	public volatile SocketConnection connection;
	public volatile ConnectionState state = ConnectionState.CLOSED;
	public SocketListener listener;
	public int roomId;
	/**
	 * Bound to the main looper, so everything posted here runs on the main thread.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public MessageSender(Context context, int roomId) {
		this.roomId = roomId;
	}

	public final void setListener(SocketListener listener) {
		this.listener = listener;
	}

	/**
	 * Returns false when there is no text, no connection or the socket is not open. True only
	 * means the text was handed to the socket. The field is copied once, so a concurrent
	 * disconnect cannot null it between the check and the send.
	 */
	public final boolean sendMessage(String msg) {
		SocketConnection conn = connection;
		if (msg == null || conn == null || !conn.isOpen()) {
			return false;
		}
		conn.send(msg);
		return true;
	}

	/** Closes the connection without reporting it; the state becomes CLOSED. */
	public final void disconnect() {
		// The field is cleared before close, so the resulting onSocketClosed sees a different
		// current connection and reports nothing.
		SocketConnection conn = connection;
		connection = null;
		state = ConnectionState.CLOSED;
		if (conn != null) {
			conn.close();
		}
	}

	/**
	 * Clearing the listener makes any runnable already posted drop its work.
	 */
	public final void destroy() {
		disconnect();
		listener = null;
	}

	/**
	 * Logging into the room happens here, as the first message on each newly opened current
	 * socket.
	 */
	final void onSocketOpen(SocketConnection conn) {
		if (conn != connection) {
			return;
		}
		state = ConnectionState.CONNECTED;
		conn.send(ApiUrls.buildRoomMsg(roomId));
	}

	final void onSocketClosed(final SocketConnection conn) {
		if (conn != connection) {
			return;
		}
		// Read before the field is cleared: a socket that had opened reports 201, and one that
		// closed before opening (a failed connect) reports 101.
		final boolean opened = conn.opened;
		connection = null;
		state = ConnectionState.CLOSED;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// The listener is checked when the runnable runs, since destroy may happen after
				// posting.
				if (listener != null) {
					listener.onError(opened ? 201 : 101, -1);
				}
			}
		});
	}

	/**
	 * Socket errors are only logged; no state changes and the listener is not told.
	 */
	final void onSocketError(SocketConnection conn, Exception e) {
		e.printStackTrace();
	}

	final void onSocketText(final SocketConnection conn, String text) {
		if (conn != connection) {
			return;
		}
		final JSONObject json;
		try {
			// Text that is not a JSON object is logged and dropped.
			json = new JSONObject(text);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// dispatch calls the listener without checking it, so the check must happen here.
				if (listener != null) {
					dispatch(json);
				}
			}
		});
	}

	/**
	 * A non-zero "TagCode" (a missing one counts as 0) goes only to onError(code, tag); for
	 * example, TagCode 20020111 on a gift message calls onError(20020111, tag). Otherwise the
	 * "MsgTag" value picks the parser and listener method.
	 */
	final void dispatch(JSONObject json) {
		int tag = BaseParser.getMsgTag(json);
		int code = json.optInt("TagCode", 0);
		if (code != 0) {
			listener.onError(code, tag);
			return;
		}
		switch (tag) {
		// Login reply: onLogin gets "money" (-1 when missing), then the room info, then the
		// optional notice, cars and clothes, in that order.
		case 10010201: {
			listener.onLogin(json.optLong("money", -1));
			RoomInfoParser info = new RoomInfoParser(json);
			info.parse();
			listener.onGetRoomInfo(info);
			if (json.has("noticeContent")) {
				listener.onRoomNotice(json.optString("noticeContent"), json.optString("token", null));
			}
			if (json.has("cars")) {
				ArrayList<Car> cars = new ArrayList<Car>();
				JSONArray list = json.optJSONArray("cars");
				// When "cars" is present but not an array, an empty list is still reported.
				for (int i = 0; list != null && i < list.length(); i++) {
					cars.add(car(list.optJSONObject(i)));
				}
				listener.onGetPackageCarComplete(cars);
			}
			if (json.has("clothes")) {
				ArrayList<String> clothes = new ArrayList<String>();
				JSONArray list = json.optJSONArray("clothes");
				for (int i = 0; list != null && i < list.length(); i++) {
					clothes.add(list.optJSONObject(i).optString("name"));
				}
				listener.onGetPackageClothComplete(clothes);
			}
			break;
		}
		case 10010202: {
			// Member entering: a userId of 0 or less is a guest. For a user, memberCount is total
			// minus guest, so total 120 with guest 30 gives 90, and isCar tells whether a "car"
			// object came along.
			RoomMember mem = RoomMemMessage.parseMember(json);
			if (mem.userId <= 0) {
				listener.onGuestIn(json.optInt("total"), json.optInt("guest"));
			} else {
				JSONObject car = json.optJSONObject("car");
				listener.onUserIn(mem, car != null, car == null ? null : car(car), json.optInt("total") - json.optInt("guest"),
						json.optInt("total"), json.optInt("guest"));
			}
			break;
		}
		case 10010203: {
			// Member leaving, split into guest and user the same way as entering.
			RoomMember mem = RoomMemMessage.parseMember(json);
			if (mem.userId <= 0) {
				listener.onGuestOut(json.optInt("total"), json.optInt("guest"));
			} else {
				listener.onUserOut(mem, json.optInt("total"), json.optInt("guest"));
			}
			break;
		}
		case 10010206: {
			RoomMemMessage members = new RoomMemMessage(json);
			members.parse();
			listener.onGetRoomMember(members);
			break;
		}
		case 10010207:
			// The weekly gift list is parsed by GiftManager instead of a parser here.
			listener.onGetWEEKList(GiftManager.getInstance().parseGiftMessage(json));
			break;
		case 10010208: {
			GiftMessageParser gift = new GiftMessageParser(json);
			gift.parseGift();
			listener.onGetGift(gift);
			break;
		}
		case 10010209: {
			ChatParser chat = new ChatParser(json);
			chat.parse();
			listener.onGetChat(chat);
			break;
		}
		case 10010212:
			listener.onForceExit(json.optString("content"), json.optInt("type"));
			break;
		case 10010216: {
			SongListParser songs = new SongListParser(json);
			songs.parseSongs();
			listener.onGetSongList(songs);
			break;
		}
		// Both tags carry a "consume" value and share one handler.
		case 10010219:
		case 10010244:
			listener.onGetConsume(json.optLong("consume"));
			break;
		case 10010223:
			// The "s" fields name who acted and the "d" fields name the member acted on.
			listener.onKicked(member(json, "s"), member(json, "d"));
			break;
		case 10010224:
			listener.onShuted(member(json, "s"), member(json, "d"));
			break;
		case 10010229:
			listener.onRoomNotice(json.optString("noticeContent"), json.optString("token", null));
			break;
		case 10010233: {
			RankParser rank = new RankParser(json);
			rank.parse();
			listener.onGetRankData(rank);
			break;
		}
		case 10010245: {
			WinMessage win = new WinMessage(json);
			win.parse();
			listener.onGetWinInfo(win);
			break;
		}
		case 10010243: {
			AdventureParser adventures = new AdventureParser(json);
			adventures.parse();
			listener.onGetAdventureList(adventures);
			break;
		}
		default:
			// Tags not listed above go to onSocketMessage; its return value is not used.
			listener.onSocketMessage(tag, json);
			break;
		}
	}

	/**
	 * Builds a Car from one object; missing numbers give 0 and missing strings give null.
	 */
	private static Car car(JSONObject o) {
		Car car = new Car();
		car.id = o.optInt("id");
		car.name = o.optString("name", null);
		car.thumbUrl = o.optString("thumbUrl", null);
		car.leftTime = o.optLong("leftTime");
		return car;
	}

	/**
	 * The prefix picks the key pair, for example "s" reads "sUserId" and "sNickname"; only id and
	 * name are filled.
	 */
	private static RoomMember member(JSONObject json, String prefix) {
		RoomMember m = new RoomMember();
		m.userId = json.optInt(prefix + "UserId");
		m.userName = json.optString(prefix + "Nickname", null);
		return m;
	}
}
