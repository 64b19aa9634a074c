/*
 * Builds a CacheDao from a context: the private constructor copies it into the inherited context
 * field before initHelper, which reads resources from it.
 */
package fr.taltanix.ola.android.cache.db;

import android.content.Context;

/**
 * Implementation du DAO initialisee avec un contexte
 *
 */
public final class CacheDaoImpl extends CacheDao{

    private Context rootContext;

    private CacheDaoImpl(Context context) {
        this.rootContext = context;
        afterInject();
    }

    public static CacheDaoImpl create(Context context){
        return new CacheDaoImpl(context);
    }


    private void afterInject() {
        this.context = rootContext;
        this.initHelper();
    }
}
