/*
 * Wraps one private SharedPreferences file holding OAuth tokens, social login flags, the user type
 * and the instant-win display time. initPreferences must run after context is set and before any
 * other method, or preferences stays null. Saves use apply, which writes asynchronously, while
 * removeKey and logout use commit, which writes before returning.
 */
package fr.taltanix.ola.android.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;
import android.util.Log;

import com.facebook.login.LoginManager;

import fr.taltanix.ola.android.constant.PrefsConstants;
import fr.taltanix.ola.android.date.DateUtils2;
import fr.taltanix.ola.android.dto.user.TypeUser;
import fr.taltanix.ola.android.oauth.OauthAccessToken;

import java.util.Date;

/**
 *  Helpful because SharedPreferences needs context instances
 *
 */
public class SessionPreferences {

    Context context;
    private SharedPreferences preferences;

    public void initPreferences(){
        preferences = context.getSharedPreferences(PrefsConstants.prefsFileName, Context.MODE_PRIVATE);
    }

    public void saveBoolean(final String key, final boolean value){
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * Saves a long value under the given key
     */
    public void saveLong(final String key, final Long value){
        // The Long is unboxed, so a null value throws NullPointerException.
        preferences.edit().putLong(key, value).apply();
    }

    public void saveString(final String key, final String value){
        preferences.edit().putString(key, value).apply();
    }

    public boolean isTwitterLoggedIn(){
        return preferences.getBoolean("isTwitterLoggedIn", false);
    }

    public boolean isFacebookLoggedIn(){
        return preferences.getBoolean("isFacebookLoggedIn", false);
    }

    public String getRefreshToken(){
        // Returns null when no token is stored.
        return preferences.getString("refreshToken", null);
    }

    public void clearRefreshToken(){
        removeKey("refreshToken");
    }

    public String getExpires(){
        return preferences.getString("expires", null);
    }

    public void clearAccessToken(){
        removeKey("accessToken");
    }

    public void saveCredentials(final OauthAccessToken credentials) {
        saveString("accessToken", credentials.getAccessToken());
        saveString("refreshToken", credentials.getRefreshToken());
        // expiresIn is parsed as whole seconds, so "3600" stores a time one hour from now; a
        // non-numeric value throws NumberFormatException before the expiry is saved, after both
        // tokens are already written.
        saveString("expires", DateUtils2.formatDateTime(DateUtils2.secondsFromNow(Integer.parseInt(credentials.getExpiresIn()))));
    }

    /**
     * @return true if the stored user type is DETAILLANT or COLLABORATEUR
     */
    public boolean isTeamUser() {
        return isDetailUser() || isCollaboratorUser();
    }

    /**
     * @return true if the stored user type is DETAILLANT
     */
    public boolean isDetailUser() {
        final String userType = preferences.getString("typeUser", null);
        // Calling name().equals on the constant means a missing key (null) gives false instead of
        // throwing. The match is case-sensitive.
        return TypeUser.DETAILLANT.name().equals(userType);
    }

    /**
     * @return true if the stored user type is COLLABORATEUR
     */
    public boolean isCollaboratorUser() {
        final String userType = preferences.getString("typeUser", null);
        return TypeUser.COLLABORATEUR.name().equals(userType);
    }

    public boolean wasInstantWinShownToday() {
        // The key holds epoch milliseconds, and 0 means it was never shown.
        final long lastTimeShown = preferences.getLong("instantGagnantJour", 0l);

        if (lastTimeShown != 0l) {
            Log.i("DEV", "last shown : " + new Date(lastTimeShown).toString() + "   |    today ? :  " + DateUtils.isToday(lastTimeShown));

            // isToday checks for the same calendar day in the device's time zone.
            if (DateUtils.isToday(lastTimeShown)) {
                return true;
            }
        }

        return false;
    }

    public void logout(){

        if(isTwitterLoggedIn()){
            // nothing to do for Twitter
        }
        // The flag must be read before the clear below erases it.
        if(isFacebookLoggedIn()){
            // logout fb
            LoginManager.getInstance().logOut();
        }

        // Clear shared preferences
        SharedPreferences.Editor preferencesEditor = preferences.edit();
        // Erases every key in this file, including tokens and the user type.
        preferencesEditor.clear();
        preferencesEditor.commit();
    }

    public void removeKey(final String key){
        preferences.edit().remove(key).commit();
    }


}
