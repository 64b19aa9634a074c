package fr.taltanix.ola.android.oauth;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Singleton basé sur un {@link fr.taltanix.ola.android.oauth.OauthClient} permettant de récupérer les tokens auprès de plusieurs réseaux sociaux
 */
public final class OauthSingleton extends OauthClient {

    /**
     * Created lazily without synchronization, so it is meant to be first reached from a single
     * thread.
     */
    private static OauthSingleton instance;

    private Context appContext;

    /**
     * Constructeur privé permettant d'instancier le contexte de l'application
     * @param appContext   contexte de l'application à fournir
     */
    private OauthSingleton(final Context appContext) {
        this.appContext = appContext;
    }

    /**
     * @return l'instance du singleton
     */
    public static OauthSingleton getInstance(final Context applicationContext) {
        // Later calls ignore their context argument and return the first instance.
        if (instance == null) {

            // suspend le notifier courant pendant l'initialisation du singleton
            OnViewChangedNotifier currentContext = OnViewChangedNotifier.replaceNotifier(null);

            // The application context is kept rather than the caller's, so no Activity is retained
            // by the static field.
            instance = new OauthSingleton(applicationContext.getApplicationContext());
            instance.init();

            OnViewChangedNotifier.replaceNotifier(currentContext);
        }

        return instance;
    }

    private void init(){
    }
}
