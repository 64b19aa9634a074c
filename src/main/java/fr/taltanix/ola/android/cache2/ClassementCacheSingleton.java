/*
 * Keeps one process-wide ranking cache bound to the application context and moves both ranking
 * fetches onto the BackgroundExecutor. The first getInstance call builds the instance and sets the
 * cache manager, session preferences and ranking API, then runs init(); later calls return the
 * same object and ignore their context. Each override captures the callback and force flag and
 * calls the superclass in a background task.
 */
package fr.taltanix.ola.android.cache2;

import android.content.Context;

import fr.taltanix.ola.android.dto.classement.ClassementDto;

import fr.taltanix.ola.android.api.classement.ClassementApiImpl;
import fr.taltanix.ola.android.cache.CacheManagerImpl;
import fr.taltanix.ola.android.cache.callback.RequestCallback;
import fr.taltanix.ola.android.session.ContextSessionPreferences;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.List;

public final class ClassementCacheSingleton extends ClassementCache {

    /**
     * Application context, so an activity passed by a caller is not retained.
     */
    private Context context;

    private static ClassementCacheSingleton instance;

    private ClassementCacheSingleton(Context context) {
        this.context = context;
    }

    public static ClassementCacheSingleton getInstance(Context context) {
        if (instance == null) {
            // The global notifier is set to null while the instance is built, then the previous
            // notifier is restored.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance = new ClassementCacheSingleton(context.getApplicationContext());
            instance.initDependencies();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        return instance;
    }

    /**
     * All three fields are assigned before init(), which uses the ranking API; the session
     * preferences are read later by getClassement.
     */
    private void initDependencies() {
        cache = CacheManagerImpl.getInstance(context);
        userProfile = ContextSessionPreferences.create(context);
        classementService = new ClassementApiImpl(context);
        init();
    }

    @Override
    public void getClassementEquipe(final RequestCallback<List<ClassementDto>> callback, final boolean force) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ClassementCacheSingleton.super.getClassementEquipe(callback, force);
                } catch (Throwable e) {
                    // Throwables from the fetch go to the default uncaught-exception handler
                    // instead of being lost in the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void getClassement(final RequestCallback<List<ClassementDto>> callback, final boolean force) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ClassementCacheSingleton.super.getClassement(callback, force);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
