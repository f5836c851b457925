package com.galmeto.meshow.manager.parser;

import com.galmeto.meshow.model.RecordInfo;
import com.galmeto.meshow.net.protocol.BaseProtocol;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of a user's dynamics as RecordInfo: count the news id, name the text, remark (and desc, which the detail page shows) the photo URL, flags the comment count, time the publish time.
 */
public final class UserDynamicParser extends BaseProtocol {
	public int total;
	public List dynamics = new ArrayList();

	@Override
	public int parse(String json) {
		int rc = -1;
		try {
			JSONObject jo = new JSONObject(json);
			rc = ResultParser.code(jo);
			if (jo.has("total")) {
				total = jo.getInt("total");
			}
			JSONArray array = ResultParser.list(jo, "newsList");
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				RecordInfo record = new RecordInfo();
				if (o.has("newsId")) {
					record.count = o.getInt("newsId");
				}
				if (o.has("content")) {
					record.name = o.getString("content");
				}
				if (o.has("photo")) {
					record.remark = o.getString("photo");
					record.desc = record.remark;
				}
				if (o.has("commentCount")) {
					record.flags = o.getInt("commentCount");
				}
				if (o.has("publishedTime")) {
					record.time = o.getLong("publishedTime");
				}
				dynamics.add(record);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rc;
	}
}
