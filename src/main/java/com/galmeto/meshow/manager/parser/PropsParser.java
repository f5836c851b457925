package com.galmeto.meshow.manager.parser;

import com.galmeto.meshow.model.NotificationInfo;
import com.galmeto.meshow.net.protocol.BaseProtocol;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A user's props (cars and lucky ids): text the photo URL, level the lucky id, count the car id, status 1 in use, timestamp the time left, type the price.
 */
public final class PropsParser extends BaseProtocol {
	public ArrayList props = new ArrayList();
	String listKey = "propList";

	@Override
	public int parse(String json) {
		int rc = -1;
		try {
			JSONObject jo = new JSONObject(json);
			rc = ResultParser.code(jo);
			JSONArray array = ResultParser.list(jo, listKey);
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
				props.add(info);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rc;
	}

	public void clear() {
		props = new ArrayList();
	}
}
