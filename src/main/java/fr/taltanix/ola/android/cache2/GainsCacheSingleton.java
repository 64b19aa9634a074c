/*
 * Keeps one process-wide gains cache bound to the application context and runs getGains on the
 * BackgroundExecutor. The first getInstance call builds the instance, assigns the cache manager
 * and gains service, then runs init(); later calls return it and ignore the context passed.
 * clearGains is not overridden, so it runs on the caller's thread.
 */
package fr.taltanix.ola.android.cache2;

import android.content.Context;

import fr.taltanix.ola.android.dto.gains.GainDto;

import fr.taltanix.ola.android.gains.GainsServiceImpl;
import fr.taltanix.ola.android.cache.CacheManagerImpl;
import fr.taltanix.ola.android.cache.callback.RequestCallback;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.List;

public final class GainsCacheSingleton extends GainsCache {

    /**
     * Application context, so a caller's activity context is not retained.
     */
    private Context context;

    private static GainsCacheSingleton instance;

    private GainsCacheSingleton(Context context) {
        this.context = context;
    }

    public static GainsCacheSingleton getInstance(Context context) {
        if (instance == null) {
            // Clears the global notifier during construction and restores the previous one
            // afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance = new GainsCacheSingleton(context.getApplicationContext());
            instance.initDependencies();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        return instance;
    }

    /**
     * The service is assigned before init(), which sets its error handler.
     */
    private void initDependencies() {
        cache = CacheManagerImpl.getInstance(context);
        service = new GainsServiceImpl(context);
        init();
    }

    @Override
    public void getGains(final RequestCallback<List<GainDto>> callback) {
        // Queues the superclass fetch and returns at once; the callback is reached from the
        // background task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    GainsCacheSingleton.super.getGains(callback);
                } catch (Throwable e) {
                    // Throwables go to the default uncaught-exception handler instead of being
                    // dropped inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
