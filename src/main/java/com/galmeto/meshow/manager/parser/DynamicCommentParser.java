/*
 * Reads the result code, the total, then each commentList entry into a RecordInfo appended to
 * comments.
 */
package com.galmeto.meshow.manager.parser;

import com.galmeto.meshow.model.RecordInfo;
import com.galmeto.meshow.net.protocol.BaseProtocol;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of a dynamic's comments as RecordInfo: name the commenter, desc the text, time the comment time.
 */
public final class DynamicCommentParser extends BaseProtocol {
	/**
	 * Taken from the answer as is and 0 if absent; nothing checks it against the number of parsed
	 * comments.
	 */
	public int total;
	public List comments = new ArrayList();

	@Override
	public int parse(String json) {
		// Stays -1 unless the answer parses and carries TagCode; a later failure keeps the code
		// already read.
		int rc = -1;
		try {
			JSONObject jo = new JSONObject(json);
			rc = ResultParser.code(jo);
			if (jo.has("total")) {
				total = jo.getInt("total");
			}
			JSONArray array = ResultParser.list(jo, "commentList");
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				RecordInfo record = new RecordInfo();
				if (o.has("nickname")) {
					record.name = o.getString("nickname");
				}
				if (o.has("content")) {
					record.desc = o.getString("content");
				}
				// commentTime is read as a long; a non-numeric value throws and stops the loop,
				// keeping the earlier records.
				if (o.has("commentTime")) {
					record.time = o.getLong("commentTime");
				}
				comments.add(record);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rc;
	}
}
