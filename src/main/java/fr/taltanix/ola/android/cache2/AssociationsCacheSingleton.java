/*
 * Keeps one process-wide association cache bound to the application context and moves
 * getAssociations onto the BackgroundExecutor. The first getInstance call builds the instance,
 * sets the cache manager and association service, then runs init(); later calls return it
 * unchanged and ignore the context they pass.
 */
package fr.taltanix.ola.android.cache2;

import android.content.Context;

import fr.taltanix.ola.android.dto.association.AssociationDto;

import fr.taltanix.ola.android.association.AssociationServiceImpl;
import fr.taltanix.ola.android.cache.CacheManagerImpl;
import fr.taltanix.ola.android.cache.callback.RequestCallback;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.List;

public final class AssociationsCacheSingleton extends AssociationsCache {

    /**
     * Application context, so a caller's activity context is not kept alive by the static
     * instance.
     */
    private Context context;

    private static AssociationsCacheSingleton instance;

    private AssociationsCacheSingleton(Context context) {
        this.context = context;
    }

    public static AssociationsCacheSingleton getInstance(Context context) {
        if (instance == null) {
            // The notifier is swapped to null for the construction and then put back, so its
            // global state is unchanged afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance = new AssociationsCacheSingleton(context.getApplicationContext());
            instance.initDependencies();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        return instance;
    }

    /**
     * The service must exist before init(), which installs its error handler.
     */
    private void initDependencies() {
        cache = CacheManagerImpl.getInstance(context);
        service = new AssociationServiceImpl(context);
        init();
    }

    @Override
    public void getAssociations(final RequestCallback<List<AssociationDto>> callback) {
        // Runs the superclass fetch in a background task; the caller does not wait for it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    AssociationsCacheSingleton.super.getAssociations(callback);
                } catch (Throwable e) {
                    // Throwables go to the default uncaught-exception handler rather than
                    // vanishing inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
