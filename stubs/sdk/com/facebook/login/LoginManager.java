/*
 * Stands in for com.facebook.login.LoginManager of the Facebook Android SDK (sign-in service, not
 * reachable here). Plain stand-in: a login succeeds at once, through the registered callback, with
 * a token that the server stand-in accepts as a Facebook token.
 */
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {

    /**
     * Token given by the next logins. When null, the system property "facebook.token" is used, and
     * "fb-token-demo" without it.
     */
    public static String loginToken;

    private static LoginManager instance;

    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * The last registered callback receives the logins; the callback manager is not needed here.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * The permissions are granted without asking. The new token becomes the current one before the
     * callback is told.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        String token = loginToken != null ? loginToken : System.getProperty("facebook.token", "fb-token-demo");
        AccessToken accessToken = new AccessToken(token);
        AccessToken.setCurrentAccessToken(accessToken);
        if (callback != null) {
            callback.onSuccess(new LoginResult(accessToken));
        }
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
