/*
 * Stands in for the install referrer class of the bundled AT Internet XiTi tracker, missing from
 * the recovered code. Plain stand-in: it reads the referrer kept in the tracker's preferences
 * ("ATPrefs", key "ATReferrer"); nothing in the recovered code writes it, so a test may.
 */
package com.a.a;

import android.content.Context;

public class InstallReferrer {

    /**
     * @return the stored referrer, or null when none is stored
     */
    public static String getReferrer(Context context) {
        return context.getSharedPreferences("ATPrefs", Context.MODE_PRIVATE).getString("ATReferrer", null);
    }
}
