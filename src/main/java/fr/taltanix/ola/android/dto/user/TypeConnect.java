/*
 * Gives each login method a distinct string key, which getKey returns.
 */
package fr.taltanix.ola.android.dto.user;

public enum TypeConnect {
    EMAIL("isEmailLoggedIn"),
    FACEBOOK("isFacebookLoggedIn"),
    TWITTER("isTwitterLoggedIn");

    private final String key;

    TypeConnect(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
