package fr.taltanix.ola.android.constant;

public final class PrefsConstants {

    /**
     * SharedPreferences file of the session: tokens, login flags and user type.
     */
    public static final String prefsFileName = "OLA_Shared_Prefs";
}
