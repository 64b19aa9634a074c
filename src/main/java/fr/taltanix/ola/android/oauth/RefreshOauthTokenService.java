/*
 * Refreshes the stored OAuth token in the background. For each intent it reads the saved expiry
 * and refresh token from ContextSessionPreferences. When the expiry passes a five-minute check, it
 * exchanges the refresh token through the OauthSingleton client. The new credentials are saved
 * only when the reply carries an access token, so failed or error replies leave the stored session
 * unchanged. IntentService runs onHandleIntent off the main thread, which the blocking HTTP call
 * in OauthClient requires.
 */
package fr.taltanix.ola.android.oauth;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import fr.taltanix.ola.android.date.DateUtils2;
import fr.taltanix.ola.android.session.ContextSessionPreferences;

/**
 * Permet d'obtenir le dernier token oauth avant sa date d'expiration
 */
public class RefreshOauthTokenService extends IntentService {

    /**
     * Constructeur du service
     */
    public RefreshOauthTokenService() {
        super("RefreshOauthTokenService");
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // Only delegates; the IntentService default queues the intent for onHandleIntent.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(final Intent workIntent) {

        // récupération des variables de session
        ContextSessionPreferences contextSessionPreferences = ContextSessionPreferences.create(getApplicationContext());
        if (contextSessionPreferences != null) {
            String expires = contextSessionPreferences.getExpires();

            /**
             * On demande un nouveau token à partir de la date d'expiration du dernier :
             */
            Log.d(RefreshOauthTokenService.class.getSimpleName(), "token expire date : " + expires);
            // A null expiry skips the refresh entirely; otherwise the parsed date and a 5-minute
            // margin are passed to DateUtils2.
            if (expires != null && DateUtils2.isBeforeMinutesFromNow(DateUtils2.parseDateTime(expires), 5)) {
                String refreshToken = contextSessionPreferences.getRefreshToken();
                if (refreshToken != null) {
                    OauthClient oauthClient = OauthSingleton.getInstance(getApplicationContext());
                    OauthAccessToken oauthAccessToken = oauthClient.requestRefreshToken(refreshToken);
                    if (oauthAccessToken != null && oauthAccessToken.getAccessToken() != null) {
                        contextSessionPreferences.saveCredentials(oauthAccessToken);
                    }
                }
            }
        }
    }
}
