/*
 * Stands in for com.facebook.FacebookCallback of the Facebook Android SDK (sign-in service, not
 * reachable here). Plain stand-in.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
