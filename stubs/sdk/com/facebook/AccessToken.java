/*
 * Stands in for com.facebook.AccessToken of the Facebook Android SDK (sign-in service, not
 * reachable here). Plain stand-in: the current token is the one the stand-in LoginManager set at
 * its last login, until logOut clears it.
 */
package com.facebook;

public final class AccessToken {

    private static AccessToken currentAccessToken;

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    /**
     * There is no Facebook server to ask, so the current token stays as it is.
     */
    public static void refreshCurrentAccessTokenAsync() {
    }
}
