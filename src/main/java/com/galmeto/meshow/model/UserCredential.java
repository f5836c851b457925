/*
 * Plain pair of username and password strings, both public and initially null.
 */
package com.galmeto.meshow.model;

public final class UserCredential {

    public String username;

    public String password;

}
