/*
 * Stands in for the device identifier class of the bundled AT Internet XiTi tracker, missing from
 * the recovered code. Plain stand-in: it reads the advertising id or the Android id, and holds the
 * identifier parameter that Tracker appends to each hit.
 */
package com.a.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class IdentifierProvider {

    /**
     * Becomes true once the id is known; Tracker builds no hit before that.
     */
    public volatile boolean ready;

    private volatile String id;
    private final Map<String, String> params = new LinkedHashMap<>();

    /**
     * The Android id is read at once. The advertising id needs a blocking call, so it is read on its
     * own thread, and the Android id is used when it cannot be had. A null type means ANDROID_ID.
     */
    public IdentifierProvider(final Context context, Tracker.IdType idType) {
        if (idType == Tracker.IdType.ADVERTISING_ID) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        id = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
                    } catch (Exception e) {
                        Tracker.logException("Advertising id unavailable", e);
                        id = androidId(context);
                    }
                    ready = true;
                }
            }.start();
        } else {
            id = androidId(context);
            ready = true;
        }
    }

    /**
     * Without an Android id (some emulators and hosts have none), a random id is made once and kept
     * in the tracker's preferences.
     */
    private static String androidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null) {
            SharedPreferences prefs = context.getSharedPreferences("ATPrefs", Context.MODE_PRIVATE);
            androidId = prefs.getString("ATIdClient", null);
            if (androidId == null) {
                androidId = UUID.randomUUID().toString();
                prefs.edit().putString("ATIdClient", androidId).apply();
            }
        }
        return androidId;
    }

    public String getId() {
        return id;
    }

    public synchronized void put(String name, String value) {
        params.put(name, value);
    }

    /**
     * The parameters as "&name=value", the value URL encoded.
     */
    @Override
    public synchronized String toString() {
        return TrackingTag.query(params);
    }
}
