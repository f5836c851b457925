/*
 * Plain data holder for an item entry, with status starting at 0.
 */
package com.galmeto.meshow.model;

public final class ItemInfo {

    // 状态
    public int status = 0;

    public int id;

    public String name;

    public int type;

    public String imageUrl;

    // 奖励文字
    public String goldText;

}
