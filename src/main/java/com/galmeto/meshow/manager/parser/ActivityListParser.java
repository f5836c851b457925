/*
 * Reads the result code first, then turns each object of the activityList array into a
 * UserAccount, which getActivities hands out.
 */
package com.galmeto.meshow.manager.parser;

import com.galmeto.meshow.model.UserAccount;
import com.galmeto.meshow.net.protocol.BaseProtocol;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity banners, as UserAccount: openId the banner image URL, accessToken its link.
 */
public final class ActivityListParser extends BaseProtocol {
	/**
	 * Only parse touches this list, and it appends without emptying, so a reused instance keeps
	 * earlier banners ahead of new ones.
	 */
	private final ArrayList activities = new ArrayList();

	@Override
	public int parse(String json) {
		// Stays -1 when the text is not JSON or has no TagCode; once read, a later failure in the
		// loop keeps it.
		int rc = -1;
		try {
			JSONObject jo = new JSONObject(json);
			rc = ResultParser.code(jo);
			JSONArray array = ResultParser.list(jo, "activityList");
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				UserAccount banner = new UserAccount();
				// Missing keys leave the banner's fields at their defaults, and the banner is
				// still added.
				if (o.has("imageUrl")) {
					banner.openId = o.getString("imageUrl");
				}
				if (o.has("url")) {
					banner.accessToken = o.getString("url");
				}
				activities.add(banner);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rc;
	}

	public List getActivities() {
		return activities;
	}
}
