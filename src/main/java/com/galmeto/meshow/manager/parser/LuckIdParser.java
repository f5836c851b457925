package com.galmeto.meshow.manager.parser;

import com.galmeto.meshow.model.NotificationInfo;
import com.galmeto.meshow.net.protocol.BaseProtocol;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's lucky ids: level the lucky id, count the car id, status 1 in use, timestamp the time left.
 */
public final class LuckIdParser extends BaseProtocol {
	private ArrayList luckIds = new ArrayList();

	@Override
	public int parse(String json) {
		int rc = -1;
		try {
			JSONObject jo = new JSONObject(json);
			rc = ResultParser.code(jo);
			JSONArray array = ResultParser.list(jo, "luckyIdList");
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				NotificationInfo info = new NotificationInfo();
				if (o.has("photoUrl")) {
					info.text = o.getString("photoUrl");
				}
				if (o.has("luckyId")) {
					info.level = o.getInt("luckyId");
				}
				if (o.has("carId")) {
					info.count = o.getInt("carId");
				}
				if (o.has("state")) {
					info.status = o.getInt("state");
				}
				if (o.has("leftTime")) {
					info.timestamp = o.getLong("leftTime");
				}
				if (o.has("price")) {
					info.type = o.getInt("price");
				}
				luckIds.add(info);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rc;
	}

	public List getLuckIds() {
		return luckIds;
	}

	public void clear() {
		luckIds = new ArrayList();
	}
}
