/*
 * Stands in for com.facebook.CallbackManager of the Facebook Android SDK (sign-in service, not
 * reachable here). Plain stand-in: the stand-in login and game request dialog answer their
 * callbacks at once, so no activity result ever belongs to Facebook.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    /**
     * @return true when the result was a Facebook one; always false here
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {

        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
