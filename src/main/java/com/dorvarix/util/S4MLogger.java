package com.dorvarix.util;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log that writes every message under the tag "S4MAnalytic" at
 * info, debug, verbose, error or warn level, and drops all of them while enabled is false.
 */
public final class S4MLogger {
    
    /**
     * Starts true, so logging stays on until setEnabled(false) is called.
     */
    public static boolean enabled = true;
    
    public static synchronized void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    public static void info(String message) {
        if(enabled)
            Log.i("S4MAnalytic", message);
    }

    public static void debug(String message) {if(enabled)
            Log.d("S4MAnalytic", message);
    }
    
    public static void verbose(String message) {
        if(enabled)
            Log.v("S4MAnalytic", message);
    }

    public static void error(String message) {
        if(enabled)
            Log.e("S4MAnalytic", message);
    }

    public static void warn(String message) {
        if(enabled)
            Log.w("S4MAnalytic", message);
    }
}
