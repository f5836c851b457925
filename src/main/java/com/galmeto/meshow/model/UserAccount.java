/*
 * Plain pair of an access token and an open id, both public and initially null.
 */
package com.galmeto.meshow.model;

public final class UserAccount {

    public String accessToken;

    public String openId;

}
