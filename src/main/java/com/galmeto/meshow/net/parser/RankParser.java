package com.galmeto.meshow.net.parser;

import com.galmeto.meshow.model.UserProfile;
import com.galmeto.meshow.parser.BaseParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The room's fan ranking ("rankList"), one UserProfile per fan in rank order.
 */
public class RankParser extends BaseParser {
	public ArrayList<UserProfile> rankList = new ArrayList<UserProfile>();

	public RankParser(JSONObject jo) {
		super(jo);
	}

	public final void parse() {
		JSONArray list = json.optJSONArray("rankList");
		if (list == null) {
			return;
		}
		for (int i = 0; i < list.length(); i++) {
			JSONObject o = list.optJSONObject(i);
			if (o != null) {
				UserProfile p = new UserProfile();
				p.setUserId(o.optInt("userId"));
				p.setNickName(o.optString("nickname", null));
				p.setAvatarUrl(o.optString("portrait_path_128", null));
				p.setRicheLv(o.optInt("richLevel"));
				p.setCoin(o.optLong("contribution"));
				rankList.add(p);
			}
		}
	}
}
