/*
 * Turns the "rankList" array into RoomNode objects in array order, reusing RoomNode's room fields
 * for a fan's data. Call parse before reading rankList.
 */
package com.galmeto.meshow.net.parser;

import com.galmeto.meshow.model.RoomNode;
import com.galmeto.meshow.parser.BaseParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The room's fan ranking ("rankList"), one RoomNode per fan in rank order, as RoomRankList shows
 * them.
 */
public class RankParser extends BaseParser {
	public ArrayList<RoomNode> rankList = new ArrayList<RoomNode>();

	public RankParser(JSONObject jo) {
		super(jo);
	}

	public final void parse() {
		JSONArray list = json.optJSONArray("rankList");
		// A missing or non-array list leaves rankList empty, and non-object entries are skipped.
		if (list == null) {
			return;
		}
		for (int i = 0; i < list.length(); i++) {
			JSONObject o = list.optJSONObject(i);
			if (o != null) {
				RoomNode p = new RoomNode();
				p.setUserId(o.optInt("userId"));
				// The fan's nickname goes into the room name field, and the next lines store the
				// portrait as the avatar and the rich level as the score.
				p.setRoomName(o.optString("nickname", null));
				p.setAvatar(o.optString("portrait_path_128", null));
				p.setScore(o.optInt("richLevel"));
				rankList.add(p);
			}
		}
	}
}
