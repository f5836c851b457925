/*
 * Serializable profile of a user. It holds identity, avatar, nickname and sex, actor and riche
 * levels with start, current and end values, currency counts, time fields and text extras, mostly
 * through plain getters and setters. It also keeps a comma-separated list of user ids in buffer,
 * which containsUserId, addUserId and removeUserId edit. An untyped items list is edited in place
 * by setItems and removeItem. The copy constructor gives the copy its own buffer and list, and
 * reset drops the name, avatar, buffer and items.
 */
package com.galmeto.meshow.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用户信息
 */
public final class UserProfile implements Serializable {

    private static final long serialVersionUID = 1L;

    private int userId;

    private String avatarUrl;

    private String nickName;

    /**
     * Starts at 1, the same default BaseUserInfo uses for gender.
     */
    private int sex = 1;

    private int actorLevel;

    private int richeLv;

    private int newsId = 0;

    private int wealth;

    private int charm;

    /**
     * signature, remark and extra start as empty strings; the other String fields start null.
     */
    private String signature = "";

    private int roomId;

    /**
     * Holds user ids joined by commas, with no spaces and no comma at either end, e.g. "12,34,5".
     * addUserId and removeUserId keep this layout, and all three id methods depend on it.
     */
    private StringBuilder buffer;

    private long coin;

    private ArrayList items;

    private long gold;

    private int seq;

    private long lastSeen;

    private int followCount;

    private int fanLevel;

    private int vipLevel;

    private int actorLevelStart;

    private int actorLevelCurrent;

    private int actorLevelEnd;

    private int richeLvStart;

    private int richeLvCurrent;

    private int richeLvEnd;

    private long expireTime;

    /**
     * A boxed Long set to 0, so getLastActiveTime returns 0 rather than null until it is changed.
     * The setter accepts null.
     */
    private Long lastActiveTime = 0l;

    private long lastLoginTime;

    private String ext;
    
    private int flags;
    
    private String remark = "";
    
    private String extra = "";

    // 直播间海报
    private String posterUrl;
    
    /**
     * Creates the list and an empty id buffer so the item and id methods work on a fresh profile.
     */
    public UserProfile() {
        items = new ArrayList();
        buffer = new StringBuilder();
    }

    /**
     * profile must be non-null. seq, vipLevel and extra are not copied and keep their defaults.
     */
    public UserProfile(final UserProfile profile) {
        lastActiveTime = profile.lastActiveTime;
        signature = profile.signature;
        newsId = profile.newsId;
        remark = profile.remark;
        avatarUrl = profile.avatarUrl;
        nickName = profile.nickName;
        userId = profile.userId;
        roomId = profile.roomId;
        sex = profile.sex;
        actorLevel = profile.actorLevel;
        actorLevelCurrent = profile.actorLevelCurrent;
        actorLevelStart = profile.actorLevelStart;
        actorLevelEnd = profile.actorLevelEnd;
        richeLv = profile.richeLv;
        richeLvCurrent = profile.richeLvCurrent;
        richeLvStart = profile.richeLvStart;
        lastLoginTime = profile.lastLoginTime;
        followCount = profile.followCount;
        fanLevel = profile.fanLevel;
        expireTime = profile.expireTime;
        lastSeen = profile.lastSeen;
        richeLvEnd = profile.richeLvEnd;
        gold = profile.gold;
        coin = profile.coin;
        wealth = profile.wealth;
        charm = profile.charm;
        flags = profile.flags;
        ext = profile.ext;
        posterUrl = profile.posterUrl;
        buffer = null;
        // The copy gets its own StringBuilder, either holding the source's text or empty, so
        // editing ids on one profile leaves the other unchanged.
        if (profile.buffer != null) {
            buffer = new StringBuilder(profile.buffer);
        } else {
            buffer = new StringBuilder();
        }

        // A new list with the same elements. The elements are shared, so a PhotoInfo changed
        // through one profile shows in the other, while adding or removing entries does not.
        items = new ArrayList();
        if (profile.items != null) {
            items.addAll(profile.items);
        }
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("[");
        // Only names, ids, avatar, sex and level fields appear here. Currencies, times and the id
        // buffer are left out.
        sb.append("nickName=").append(nickName).append(",richeLvCurrent=")
                .append(richeLvCurrent).append(",richeLvEnd=")
                .append(richeLvEnd).append(",richeLvStart=")
                .append(richeLvStart).append(",userId=").append(userId)
                .append(",avatarUrl=").append(avatarUrl)
                .append(",actorLevelStart=").append(actorLevelStart)
                .append(",actorLevelCurrent=").append(actorLevelCurrent)
                .append(",actorLevelEnd=").append(actorLevelEnd).append(",sex=")
                .append(sex).append(",actorLevel=").append(actorLevel)
                .append(",richeLv=").append(richeLv).append(",newsId = ")
                .append(newsId).append("]");

        return sb.toString();
    }

    /**
     * 秀币
     */
    public long getCoin() {
        return coin;
    }

    /**
     * 秀币
     * 
     */
    public void setCoin(final long coin) {
        this.coin = coin;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(final int roomId) {
        this.roomId = roomId;
    }

    public int getFollowCount() {
        return followCount;
    }

    public void setFollowCount(final int followCount) {
        this.followCount = followCount;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(final long expireTime) {
        this.expireTime = expireTime;
    }

    public void setLastSeen(final long lastSeen) {
        this.lastSeen = lastSeen;
    }

    public long getLastSeen() {
        return lastSeen;
    }

    /**
     * last login time
     * 
     * @param time
     */
    public void setLastLoginTime(final long time) {
        lastLoginTime = time;
    }

    /**
     * Returns the live builder, not a copy, so edits through it change this profile's id list. The
     * result is null after reset.
     */
    public StringBuilder getBuffer() {
        return buffer;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(final int seq) {
        this.seq = seq;
    }

    /**
     * Replaces the id list with the given text as it is. A null argument makes the StringBuilder
     * constructor throw NullPointerException.
     */
    public void setBuffer(final String buff) {
        buffer = null;
        buffer = new StringBuilder(buff);
    }

    /**
     * Returns the live list, not a copy. The result is null after reset.
     */
    public ArrayList getItems() {
        return items;
    }

    /**
     * 删除某条相册
     * 
     * @param info
     */
    public void removeItem(final PhotoInfo info) {
        // ArrayList.remove drops the first element equal to info. PhotoInfo keeps Object identity,
        // so only that same instance is removed.
        items.remove(info);
    }

    /**
     * Empties the current list and copies the given elements into it, keeping the same list
     * object, so a reference taken from getItems sees the new contents. A null argument leaves the
     * list empty.
     */
    public void setItems(final ArrayList items) {
        if (this.items != null) {
            this.items.clear();
        }

        if (items != null) {
            this.items.addAll(items);
        }
    }

    public int getWealth() {
        return wealth;
    }

    public int getActorLevelStart() {
        return actorLevelStart;
    }

    public void setActorLevelStart(final int actorLevelStart) {
        this.actorLevelStart = actorLevelStart;
    }

    public int getActorLevelEnd() {
        return actorLevelEnd;
    }

    public void setActorLevelEnd(final int actorLevelEnd) {
        this.actorLevelEnd = actorLevelEnd;
    }

    public int getRicheLvStart() {
        return richeLvStart;
    }

    public int getActorLevelCurrent() {
        return actorLevelCurrent;
    }

    public void setActorLevelCurrent(final int actorLevelCurrent) {
        this.actorLevelCurrent = actorLevelCurrent;
    }

    public int getRicheLvCurrent() {
        return richeLvCurrent;
    }

    public void setRicheLvCurrent(final int richeLvCurrent) {
        this.richeLvCurrent = richeLvCurrent;
    }

    public void setRicheLvStart(final int richeLvStart) {
        this.richeLvStart = richeLvStart;
    }

    public int getRicheLvEnd() {
        return richeLvEnd;
    }

    public void setRicheLvEnd(final int richeLvEnd) {
        this.richeLvEnd = richeLvEnd;
    }

    public void setWealth(final int wealth) {
        this.wealth = wealth;
    }

    public int getCharm() {
        return charm;
    }

    public void setCharm(final int charm) {
        this.charm = charm;
    }

    /**
     * 秀豆
     */
    public long getGold() {
        return gold;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(final int userId) {
        this.userId = userId;
    }

    /**
     * 秀豆
     */
    public void setGold(final long gold) {
        this.gold = gold;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(final String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(final String nickName) {
        this.nickName = nickName;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(final int sex) {
        this.sex = sex;
    }

    public int getActorLevel() {
        return actorLevel;
    }

    public void setActorLevel(final int actorLevel) {
        this.actorLevel = actorLevel;
    }

    public int getRicheLv() {
        return richeLv;
    }

    public void setRicheLv(final int richeLv) {
        this.richeLv = richeLv;
    }

    public int getNewsId() {
        return newsId;
    }

    public void setNewsId(final int newsId) {
        this.newsId = newsId;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(final String signature) {
        this.signature = signature;
    }

    public Long getLastActiveTime() {
        return lastActiveTime;
    }

    public void setLastActiveTime(final Long lastActiveTime) {
        this.lastActiveTime = lastActiveTime;
    }

    /**
     * 备注
     */
    public String getRemark() {
        return remark;
    }

    /**
     * 备注
     */
    public void setRemark(final String remark) {
        this.remark = remark;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(final String extra) {
        this.extra = extra;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public void setPosterUrl(final String posterUrl) {
        this.posterUrl = posterUrl;
    }

    public int getFanLevel() {
        return fanLevel;
    }

    public void setFanLevel(final int fanLevel) {
        this.fanLevel = fanLevel;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(final int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(final int flags) {
        this.flags = flags;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(final String ext) {
        this.ext = ext;
    }

    public boolean containsUserId(final int userId) {
        // Wrapping both sides in commas makes the match exact. Looking for 3 in "13,34" searches
        // ",3," in ",13,34," and finds nothing, where a bare "3" would match. A null buffer gives
        // false.
        if (buffer != null && ("," + buffer + ",").indexOf("," + userId + ",") != -1) {
            return true;
        } else {
            return false;
        }
    }

    public void addUserId(final int userId) {
        // A null or empty buffer receives the bare id; otherwise ",id" is appended. Nothing checks
        // for duplicates, so adding 5 twice gives "5,5".
        if ((buffer == null) || ("".equals(buffer.toString()))) {
            buffer = null;
            buffer = new StringBuilder();
            buffer.append(userId);
        } else {
            buffer.append("," + userId);
        }
    }

    public void removeUserId(final int userId) {
        if((null == buffer || "".equals(buffer.toString()))) {
            return;
        }
        final String id = String.valueOf(userId);
        // Adding the leading comma shifts the wrapped string by one, so the match index equals the
        // id's start position in buffer. Only the first occurrence is removed.
        int index = ("," + buffer + ",").indexOf("," + id + ",");
        if (index != -1) {
            // remove the id together with one adjacent comma separator
            if(0 == index) {
                // For an id at the front, the id and the comma after it go: "12,34" without 12
                // becomes "34". For a lone id such as "5", the end index passes the length, and
                // StringBuilder.replace clamps it, leaving an empty buffer.
                buffer = buffer.replace(index, index+id.length()+1, "");
            }
            else {
                // For an id further in, the comma before it and the id go: "12,34,5" without 34
                // becomes "12,5".
                buffer = buffer.replace(index-1, index+id.length(), "");
            }
        }

    }

    /**
     * The list is cleared before it is dropped, so anyone still holding it from getItems also sees
     * it empty. Ids, levels, currencies and times keep their values.
     */
    @SuppressWarnings("unchecked")
    public void reset() {
        avatarUrl = null;
        nickName = null;
        buffer = null;
        if (items != null) {
            items.clear();
        }
        items = null;
    }

}
