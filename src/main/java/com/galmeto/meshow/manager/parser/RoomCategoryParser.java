/*
 * Reads the result code and the description, then turns each catalogList object into a
 * ReportResult appended to categories.
 */
package com.galmeto.meshow.manager.parser;

import com.galmeto.meshow.model.ReportResult;
import com.galmeto.meshow.net.protocol.BaseProtocol;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The room categories (ReportResult: code the catalog id, message its name, success the
 * selection) and the text of the "all" tab.
 */
public final class RoomCategoryParser extends BaseProtocol {
	public String description;
	/**
	 * Only appended to; there is no clear here, so reusing an instance stacks categories.
	 */
	public ArrayList categories = new ArrayList();

	@Override
	public int parse(String json) {
		int rc = -1;
		try {
			JSONObject jo = new JSONObject(json);
			rc = ResultParser.code(jo);
			if (jo.has("description")) {
				description = jo.getString("description");
			}
			JSONArray array = ResultParser.list(jo, "catalogList");
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				// success is never set here, so each category starts with that field's default.
				ReportResult cat = new ReportResult();
				if (o.has("catalogId")) {
					cat.code = o.getInt("catalogId");
				}
				if (o.has("catalogName")) {
					cat.message = o.getString("catalogName");
				}
				// Order follows catalogList, and duplicate catalogId values are kept.
				categories.add(cat);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rc;
	}
}
