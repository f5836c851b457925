/*
 * QQ variant of BaseUserInfo. Its platform id 1 is the same value QqLoginManager returns as its
 * login type. toString lists uid, name, gender and image URL for logging.
 */
package com.galmeto.meshow.model;

public final class QqUserInfo extends BaseUserInfo {

    private static final long serialVersionUID = 4659090902457062450L;

    public QqUserInfo() {
        super();
    }

    @Override
    public int getPlatformId() {
        return 1;
    }

    @Override
    public String toString() {
        final StringBuffer s = new StringBuffer();
        s.append("QQUserInfo[");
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
