package com.galmeto.meshow.model;

/**
 * One row of a week gift ranking: the gift, its top user and how many they gave. weekStar 1
 * marks the week-star gift.
 */
public final class RankGift {
    public String giftIconUrl;
    public String giftName;
    public int weekStar;
    public int giftCount;
    public int userId;
    public String userName;
    public int actorLevel;
    public int vipLevel;
}
