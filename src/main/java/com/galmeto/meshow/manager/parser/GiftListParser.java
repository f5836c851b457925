/*
 * Reads the result code, then copies each giftList object into a RankGift, taking only the keys
 * present, and appends it to gifts.
 */
package com.galmeto.meshow.manager.parser;

import com.galmeto.meshow.model.RankGift;
import com.galmeto.meshow.net.protocol.BaseProtocol;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The week gift ranking: each gift with its top giver.
 */
public final class GiftListParser extends BaseProtocol {
	/**
	 * clear replaces the list rather than emptying it, so a list a caller got earlier keeps its
	 * gifts.
	 */
	public ArrayList gifts = new ArrayList();

	@Override
	public int parse(String json) {
		int rc = -1;
		try {
			JSONObject jo = new JSONObject(json);
			rc = ResultParser.code(jo);
			JSONArray array = ResultParser.list(jo, "giftList");
			// Gifts keep the server's order; nothing is sorted or deduplicated here.
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				RankGift gift = new RankGift();
				if (o.has("giftIcon")) {
					gift.giftIconUrl = o.getString("giftIcon");
				}
				if (o.has("giftName")) {
					gift.giftName = o.getString("giftName");
				}
				// These keys are read with getInt, so a non-number throws and ends the loop,
				// keeping the gifts added so far.
				if (o.has("weekStar")) {
					gift.weekStar = o.getInt("weekStar");
				}
				if (o.has("count")) {
					gift.giftCount = o.getInt("count");
				}
				if (o.has("userId")) {
					gift.userId = o.getInt("userId");
				}
				if (o.has("nickname")) {
					gift.userName = o.getString("nickname");
				}
				if (o.has("actorLevel")) {
					gift.actorLevel = o.getInt("actorLevel");
				}
				if (o.has("vipLevel")) {
					gift.vipLevel = o.getInt("vipLevel");
				}
				gifts.add(gift);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rc;
	}

	public void clear() {
		gifts = new ArrayList();
	}
}
