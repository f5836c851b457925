/*
 * Copies a lucky-gift win message into fields; call parse before reading them.
 */
package com.galmeto.meshow.net.parser;

import com.galmeto.meshow.parser.BaseParser;

import org.json.JSONObject;

/**
 * A lucky-gift win: who won how much on which gift.
 */
public class WinMessage extends BaseParser {
	public int userId;
	public String userName;
	public String giftName;
	public int vipType;
	public int winType;
	public int winTimes;
	public long obtainMoney;
	public long startTime;
	public boolean isScrollOther;

	public WinMessage(JSONObject jo) {
		super(jo);
	}

	public final void parse() {
		userId = getIntValue("userId");
		userName = getStringValue("nickname");
		giftName = getStringValue("giftName");
		vipType = getIntValue("vip");
		winType = getIntValue("winType");
		winTimes = getIntValue("winTimes");
		// "money" and "startTime" are read as longs and give 0 when missing.
		obtainMoney = json.optLong("money");
		startTime = json.optLong("startTime");
		// Only the exact value 1 sets isScrollOther.
		isScrollOther = getIntValue("scroll") == 1;
	}
}
