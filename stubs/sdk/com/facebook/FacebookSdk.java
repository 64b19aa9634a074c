/*
 * Stands in for com.facebook.FacebookSdk of the Facebook Android SDK (sign-in service, not
 * reachable here). Plain stand-in: there is nothing to set up.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context applicationContext) {
    }
}
