/*
 * Lazily builds one CacheManager that holds the application context and a DAO made from it; later
 * calls reuse that instance whatever context they pass.
 */
package fr.taltanix.ola.android.cache;

import org.androidannotations.api.view.OnViewChangedNotifier;

import android.content.Context;

import fr.taltanix.ola.android.cache.db.CacheDaoImpl;

/**
 * Implementation d'un singleton pour le gestionnaire de cache
 *
 */
public final class CacheManagerImpl extends CacheManager{

    private static CacheManagerImpl instance;
    private Context context;

    private CacheManagerImpl(Context context) {
        this.context = context;
    }

    public static CacheManagerImpl getInstance(Context context) {
        if (instance == null) {
            // The current static notifier is set to null while the instance is built, then put
            // back, leaving the caller's notifier as it was.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance = new CacheManagerImpl(context.getApplicationContext());
            instance.initDao();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    private void initDao() {
        cacheDao = CacheDaoImpl.create(context);
    }
}
