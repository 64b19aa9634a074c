/*
 * Stands in for com.facebook.login.LoginResult of the Facebook Android SDK (sign-in service, not
 * reachable here). Plain stand-in: it carries the token of the login.
 */
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {

    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
