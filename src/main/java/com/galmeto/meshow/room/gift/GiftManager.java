package com.galmeto.meshow.room.gift;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The room's gift list, kept for the app's life and refreshed when the server's answer to the
 * gift version request (tag 10010207) carries a newer list.
 */
public class GiftManager {
	private static GiftManager instance;
	public int giftVersion;
	private final ArrayList<GiftItem> gifts = new ArrayList<GiftItem>();

	public static synchronized GiftManager getInstance() {
		if (instance == null) {
			instance = new GiftManager();
		}
		return instance;
	}

	/**
	 * Reads the answer to the gift version request: "giftVersion" and "giftList" replace the gift
	 * list when present; returns the weekly gift stars of "weekList" with their gifts' names and
	 * icons filled in.
	 */
	public synchronized ArrayList<GiftItem> parseGiftMessage(JSONObject json) {
		JSONArray list = json.optJSONArray("giftList");
		if (list != null) {
			gifts.clear();
			for (int i = 0; i < list.length(); i++) {
				gifts.add(new GiftItem(list.optJSONObject(i)));
			}
			giftVersion = json.optInt("giftVersion", giftVersion);
		}
		ArrayList<GiftItem> stars = new ArrayList<GiftItem>();
		JSONArray week = json.optJSONArray("weekList");
		for (int i = 0; week != null && i < week.length(); i++) {
			GiftItem star = new GiftItem(week.optJSONObject(i));
			GiftItem gift = getGift(star.giftId);
			if (gift != null) {
				star.giftName = gift.giftName;
				star.iconUrl = gift.iconUrl;
			}
			stars.add(star);
		}
		return stars;
	}

	public synchronized ArrayList<GiftItem> getGifts() {
		return new ArrayList<GiftItem>(gifts);
	}

	public synchronized GiftItem getGift(int giftId) {
		for (GiftItem gift : gifts) {
			if (gift.giftId == giftId) {
				return gift;
			}
		}
		return null;
	}

	/** The gift's category (0 plain, 5, 10, 33, 44 animated kinds), -1 for an unknown gift. */
	public int getGiftType(int giftId) {
		GiftItem gift = getGift(giftId);
		return gift == null ? -1 : gift.catalogId;
	}

	public String getGiftName(int giftId) {
		GiftItem gift = getGift(giftId);
		return gift == null ? null : gift.giftName;
	}

	public String getGiftIconUrl(int giftId) {
		GiftItem gift = getGift(giftId);
		return gift == null ? null : gift.iconUrl;
	}
}
