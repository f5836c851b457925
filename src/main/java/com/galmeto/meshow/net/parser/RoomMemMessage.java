/*
 * Reads a page of room members with the room's total and guest counts. The static parseMember also
 * reads a single member from a message whose member fields sit at the top level, as MessageSender
 * does for enter and leave messages.
 */
package com.galmeto.meshow.net.parser;

import com.galmeto.meshow.parser.BaseParser;
import com.galmeto.meshow.room.webkit.RoomMember;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A page of the room's member list with the room's counts ("total", "guest", "userList").
 */
public class RoomMemMessage extends BaseParser {
	public int roomMemTotalCount;
	public int roomGuestCount;
	public ArrayList<RoomMember> members = new ArrayList<RoomMember>();

	public RoomMemMessage(JSONObject jo) {
		super(jo);
	}

	public final void parse() {
		roomMemTotalCount = getIntValue("total");
		roomGuestCount = getIntValue("guest");
		// A missing "userList" still keeps the counts, and members stays empty.
		JSONArray list = json.optJSONArray("userList");
		if (list != null) {
			for (int i = 0; i < list.length(); i++) {
				JSONObject o = list.optJSONObject(i);
				if (o != null) {
					members.add(parseMember(o));
				}
			}
		}
	}

	/**
	 * Missing numbers read as 0 and missing nickname or portrait as null; MessageSender treats a
	 * userId of 0 or less as a guest.
	 */
	public static RoomMember parseMember(JSONObject o) {
		RoomMember m = new RoomMember();
		m.userId = o.optInt("userId");
		m.userName = o.optString("nickname", null);
		m.richLevel = o.optInt("richLevel");
		m.actorLevel = o.optInt("actorLevel");
		m.vipId = o.optInt("vip");
		m.identity = o.optInt("identity");
		m.gender = o.optInt("gender");
		m.avatarUrl = o.optString("portrait_path_128", null);
		return m;
	}
}
