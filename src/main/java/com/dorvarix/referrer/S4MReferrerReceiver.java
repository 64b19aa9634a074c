/*
 * Handles the install-referrer broadcast and stores one referrer value. It URL-decodes the
 * referrer extra, splits it into key=value pairs, and saves the value of an s4m_clicktoapp key
 * (matched ignoring case) under referrerId in the S4M_Shared_Prefs store. It then forwards the
 * same intent to each receiver class named in this component's manifest metadata. Everything runs
 * in one try block, so any failure ends the flow with a debug log.
 */
package com.dorvarix.referrer;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.dorvarix.util.S4MLogger;

import java.net.URLDecoder;

/**
 * S4MReferrerReceiver is a broadcast receiver for the Google Play INSTALL_REFERRER intent.
 *
 * It parses the referrer extra of the intent and stores the s4m_clicktoapp value in SharedPreferences,
 * then hands the intent to the receivers listed in its manifest metadata.
 */
public class S4MReferrerReceiver extends BroadcastReceiver {

    public S4MReferrerReceiver() {
        S4MLogger.debug("ReferrerReceiver.ReferrerReceiver()");
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            // Other broadcasts are ignored and not forwarded; a null action throws here and ends
            // in the catch below.
            if (intent == null || !intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {
                return;
            }

            String referrer = intent.getStringExtra("referrer");
            if (referrer != null) {

                // Decoded once, so "s4m_clicktoapp%3D123" becomes "s4m_clicktoapp=123" before
                // splitting.
                referrer = URLDecoder.decode(referrer, "UTF-8");
                S4MLogger.debug("ReferrerReceiver.onReceive(Context, Intent)\nRaw referrer: " + intent.getStringExtra("referrer") + "\nReferrer: " + referrer);

                if (referrer != null) {
                    String referrerList[] = referrer.split("&");
                    for (String referrerTokens : referrerList) {
                        // split drops trailing empty strings, so "key=" gives one element and is
                        // skipped; for "s4m_clicktoapp=a=b" only "a" is kept as the value.
                        String userPairList[] = referrerTokens.split("=");
                        if (userPairList == null || userPairList.length < 2) {
                            continue;
                        }
                        S4MLogger.debug("Referrer : " + userPairList[0] + " := " + userPairList[1]);

                        String key = userPairList[0], value = userPairList[1];

                        if (key != null && value != null && key.equalsIgnoreCase("s4m_clicktoapp") && value != null) {
                            SharedPreferences sharedPreferences = getReferrerPrefs(context);
                            if (sharedPreferences == null) {
                                // A null store means a null context; returning here also skips the
                                // forwarding below.
                                return;
                            }
                            SharedPreferences.Editor edit = sharedPreferences.edit();
                            edit.putString("referrerId", value);
                            // commit writes synchronously; if the key appears more than once, the
                            // last pair's value is what remains stored.
                            edit.commit();
                            S4MLogger.info("Saved referrerId: " + value);
                        }
                    }
                }
            }
            //Hand this to any receivers you specify in the metadata section of your manifest.
            ActivityInfo ai = context.getPackageManager().getReceiverInfo(
                    new ComponentName(context, "com.dorvarix.referrer.S4MReferrerReceiver"),
                    PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            // Each metadata value must name a BroadcastReceiver class with a public no-argument
            // constructor; a missing metadata bundle or a bad class name throws and stops the
            // remaining forwards.
            for (String key : bundle.keySet()) {
                String classRef = bundle.getString(key);
                BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(classRef).newInstance();
                if (receiver != null) {
                    receiver.onReceive(context, intent);
                }
            }
        } catch (Exception e) {
            S4MLogger.debug(e.toString());

        }
    }

    private static SharedPreferences getReferrerPrefs(Context context) {
        if (context != null) {
            return context.getSharedPreferences("S4M_Shared_Prefs", Context.MODE_PRIVATE);
        }
        return null;
    }
}
