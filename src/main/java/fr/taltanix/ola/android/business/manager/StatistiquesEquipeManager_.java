/*
 * Lazily builds one process-wide team-statistics manager, bound to the application context, and
 * gives it the shared stats cache. Every later getInstance call returns that same instance.
 */
package fr.taltanix.ola.android.business.manager;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

import fr.taltanix.ola.android.cache2.StatsCacheSingleton;

public final class StatistiquesEquipeManager_ extends StatistiquesEquipeManager {

    private Context context;

    private static StatistiquesEquipeManager_ instance;

    private StatistiquesEquipeManager_(Context context) {
        this.context = context;
    }

    public static StatistiquesEquipeManager_ getInstance(Context context) {
        if (instance == null) {
            // The bean is set up without a view-change notifier; the previous one is restored afterwards
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);

            // Keeping the application context rather than the caller's stops the long-lived
            // singleton from holding on to an Activity.
            instance = new StatistiquesEquipeManager_(context.getApplicationContext());
            instance.setUp();

            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        return instance;
    }

    private void setUp() {
        // setUp runs before getInstance returns the instance, so statsCache is already set when
        // loadStatistiques uses it.
        statsCache = StatsCacheSingleton.getInstance(context);
    }
}
