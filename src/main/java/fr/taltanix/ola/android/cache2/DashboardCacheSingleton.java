/*
 * Keeps one process-wide dashboard cache bound to the application context and runs both fetches on
 * the BackgroundExecutor. The first getInstance call builds the instance and assigns the cache
 * manager and the dashboard API; later calls return the same object and ignore their context
 * argument. Each override captures the callback and calls the superclass inside a background task,
 * so callers return without waiting.
 */
package fr.taltanix.ola.android.cache2;

import android.content.Context;

import fr.taltanix.ola.android.dto.dashboard.DashboardDto;
import fr.taltanix.ola.android.dto.dashboard.FooterDto;

import fr.taltanix.ola.android.api.dashboard.DashboardApiImpl;
import fr.taltanix.ola.android.cache.CacheManagerImpl;
import fr.taltanix.ola.android.cache.callback.RequestCallback;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.List;

public final class DashboardCacheSingleton extends DashboardCache {

    /**
     * Application context, so no caller's activity context is held by the static instance.
     */
    private Context context;

    private static DashboardCacheSingleton instance;

    private DashboardCacheSingleton(Context context) {
        this.context = context;
    }

    public static DashboardCacheSingleton getInstance(Context context) {
        if (instance == null) {
            // The notifier is cleared during construction and the previous one restored, so its
            // global state is unchanged.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance = new DashboardCacheSingleton(context.getApplicationContext());
            instance.initDependencies();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        return instance;
    }

    /**
     * Only assigns the two fields; DashboardCache has no init() to run, so no error handler is set
     * on the API here.
     */
    private void initDependencies() {
        cache = CacheManagerImpl.getInstance(context);
        service = new DashboardApiImpl(context);
    }

    @Override
    public void getFooters(final RequestCallback<List<FooterDto>> callback) {
        // Queues the footer fetch and returns at once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    DashboardCacheSingleton.super.getFooters(callback);
                } catch (Throwable e) {
                    // Throwables from the footer fetch go to the default uncaught-exception
                    // handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void getDashboard(final RequestCallback<DashboardDto> callback) {
        // Same hand-off for the dashboard fetch, with errors routed the same way.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    DashboardCacheSingleton.super.getDashboard(callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
