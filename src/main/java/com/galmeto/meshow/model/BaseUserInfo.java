/*
 * Holds the profile fields shared by third-party login users: uid, display name, gender and
 * profile image URL, as plain serializable state. Each subclass reports its platform through
 * getPlatformId. QqLoginManager fills a QqUserInfo from the QQ reply.
 */
package com.galmeto.meshow.model;

import java.io.Serializable;

public abstract class BaseUserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    protected String uid;

    protected String name;

    /**
     * Starts at 1. QqUserInfoListener only ever changes it to 0.
     */
    protected int gender = 1;

    protected String profileImageUrl;

    public BaseUserInfo() {
    }

    public abstract int getPlatformId();

    public String getUid() {
        return uid;
    }

    public void setUid(final String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(final String nickName) {
        this.name = nickName;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(final int sex) {
        this.gender = sex;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public void setProfileImageUrl(final String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

}
