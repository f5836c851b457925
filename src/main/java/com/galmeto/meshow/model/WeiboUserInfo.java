/*
 * Weibo variant of BaseUserInfo. It uses platform id 2, where QQ uses 1, and its toString lists
 * uid, name, gender and image URL for logging.
 */
package com.galmeto.meshow.model;

public final class WeiboUserInfo extends BaseUserInfo {

    private static final long serialVersionUID = 1L;

    public WeiboUserInfo() {
        super();
    }

    @Override
    public int getPlatformId() {
        return 2;
    }

    @Override
    public String toString() {
        final StringBuffer s = new StringBuffer();
        s.append("WeiboUserInfo[");
        s.append("uid=");
        s.append(uid);
        s.append(",name=");
        s.append(name);
        s.append(",gender=");
        s.append(gender);
        s.append(",profileImageUrl=");
        s.append(profileImageUrl);
        s.append("]");
        return s.toString();
    }

}
