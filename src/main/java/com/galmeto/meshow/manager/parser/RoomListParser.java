package com.galmeto.meshow.manager.parser;

import com.galmeto.meshow.model.RoomNode;
import com.galmeto.meshow.net.protocol.BaseProtocol;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A page of the live room list (keys as ApiUrls.parseRoomList, plus liveType -> ticket (0 not
 * live), newcomer -> coin, weekStar -> status) and the total count.
 */
public final class RoomListParser extends BaseProtocol {
	public ArrayList rooms = new ArrayList();
	public int total;

	@Override
	public int parse(String json) {
		RoomNodeParser page = new RoomNodeParser();
		int rc = page.parse(json);
		rooms = page.nodes;
		total = page.total;
		try {
			JSONArray array = ResultParser.list(new JSONObject(json), "roomList");
			// the live state and marks, which parseRoomList leaves out
			for (int i = 0, n = 0; i < array.length() && n < rooms.size(); i++) {
				JSONObject o = array.optJSONObject(i);
				if (o == null) {
					continue;
				}
				RoomNode node = (RoomNode) rooms.get(n++);
				if (o.has("liveType")) {
					node.setTicket(o.getInt("liveType"));
				}
				if (o.has("newcomer")) {
					node.setCoin(o.getInt("newcomer"));
				}
				if (o.has("weekStar")) {
					node.setStatus(o.getInt("weekStar"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rc;
	}

	public void clear() {
		rooms.clear();
	}
}
