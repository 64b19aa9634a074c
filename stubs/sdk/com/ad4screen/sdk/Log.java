/*
 * Stands in for com.ad4screen.sdk.Log, the logger of the Ad4Screen/Accengage A4S SDK, which no
 * registry serves. Plain stand-in: it writes to the Android log under the tag "A4S".
 */
package com.ad4screen.sdk;

public final class Log {

    private Log() {
    }

    public static void error(String message) {
        android.util.Log.e("A4S", message);
    }
}
