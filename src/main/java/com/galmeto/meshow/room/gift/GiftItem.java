package com.galmeto.meshow.room.gift;

import org.json.JSONObject;

import android.content.Context;

import com.galmeto.meshow.R;

/**
 * One gift of the room's gift list (id, name, category, price, the receiver's share, unit, icon,
 * animation resource, the privilege level needed to send it), or one entry of the weekly gift
 * stars (the gift, its star's user id and nickname, and the count), shown in the gift marquee.
 */
public class GiftItem {
	public int giftId;
	public String giftName;
	public int catalogId;
	public long price;
	public long rsvPrice;
	public String unit;
	public String iconUrl;
	public String animationData;
	public int limit;
	public int userId;
	public String nickname;
	public int count;

	protected GiftItem() {
	}

	public GiftItem(JSONObject o) {
		giftId = o.optInt("giftId");
		giftName = o.optString("giftName", null);
		catalogId = o.optInt("catalogId");
		price = o.optLong("price");
		rsvPrice = o.optLong("rsvPrice");
		unit = o.optString("unit", null);
		iconUrl = o.optString("icon", null);
		animationData = o.optString("animation", null);
		limit = o.optInt("limit");
		userId = o.optInt("userId");
		nickname = o.optString("nickname", null);
		count = o.optInt("count");
	}

	/** The marquee line of a weekly gift star. */
	public CharSequence getMarqueeText(Context context) {
		return nickname + "  " + giftName + " " + count + context.getString(R.string.kk_rank_gift_number);
	}
}
