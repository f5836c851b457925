package com.galmeto.meshow.room.gift;

import android.content.Context;

/**
 * A lucky-gift win for the win marquee: who won, with which gift, how many times the stake and
 * how much money.
 */
public class WinMarqueeItem extends GiftItem {
	public boolean shown;
	public long startTime;
	public int vipType;
	public int winType;
	public long money;

	public WinMarqueeItem(Context context, boolean shown, long startTime, int vipType, String name, String gift,
			int winType, int count, long money) {
		this.shown = shown;
		this.startTime = startTime;
		this.vipType = vipType;
		this.nickname = name;
		this.giftName = gift;
		this.winType = winType;
		this.count = count;
		this.money = money;
	}

	@Override
	public CharSequence getMarqueeText(Context context) {
		return nickname + "  " + giftName + " x" + count + " +" + money;
	}
}
