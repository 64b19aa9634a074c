/*
 * Keeps one process-wide instance of the news cache, wired to the application context, and runs
 * each fetch on the AndroidAnnotations BackgroundExecutor instead of the caller's thread. The
 * first call to getInstance creates the instance, assigns the cache manager and the news service,
 * and then runs init(). Later calls return the same object and ignore their context argument. Each
 * overridden method queues a task that calls the superclass version, so the caller returns without
 * waiting and the callback is reached from that task.
 */
package fr.taltanix.ola.android.cache2;

import android.content.Context;

import fr.taltanix.ola.android.dto.actualites.ActuDescDto;
import fr.taltanix.ola.android.dto.actualites.DetailsActualiteDto;
import fr.taltanix.ola.android.dto.evenement.ArticleDetailDto;
import fr.taltanix.ola.android.dto.evenement.EvenementDto;

import fr.taltanix.ola.android.news.NewsServiceImpl;
import fr.taltanix.ola.android.cache.CacheManagerImpl;
import fr.taltanix.ola.android.cache.callback.RequestCallback;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.List;

public final class ActualitesCacheSingleton extends ActualitesCache {

    /**
     * Holds the application context rather than the one passed to getInstance, so a caller's
     * activity context is not retained.
     */
    private Context context;

    /**
     * Created lazily on the first getInstance call and kept for as long as the class stays loaded.
     */
    private static ActualitesCacheSingleton instance;

    private ActualitesCacheSingleton(Context context) {
        this.context = context;
    }

    public static ActualitesCacheSingleton getInstance(Context context) {
        if (instance == null) {
            // The global notifier is cleared while the instance is built and the previous one is
            // restored right after, so building this object leaves the notifier as it was.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance = new ActualitesCacheSingleton(context.getApplicationContext());
            instance.initDependencies();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        return instance;
    }

    /**
     * The order matters: init() calls service.setRestErrorHandler, so the service has to be
     * assigned first.
     */
    private void initDependencies() {
        cache = CacheManagerImpl.getInstance(context);
        service = new NewsServiceImpl(context);
        init();
    }

    @Override
    public void getActualites(final RequestCallback<List<ActuDescDto>> callback) {
        // Queues the superclass call on the background executor; this method itself returns at
        // once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ActualitesCacheSingleton.super.getActualites(callback);
                } catch (Throwable e) {
                    // Any throwable from the cache manager, the service or the callback goes to
                    // the default uncaught-exception handler, so it is not lost inside the
                    // executor task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void getActualiteDetails(final int id, final RequestCallback<DetailsActualiteDto> callback) {
        // Same pattern as getActualites; the id and the callback are captured as finals for use in
        // the task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ActualitesCacheSingleton.super.getActualiteDetails(id, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void getEvenement(final String id, final RequestCallback<EvenementDto> callback) {
        // Same background hand-off; the String id is passed through unchanged.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ActualitesCacheSingleton.super.getEvenement(id, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void getEvenementMedia(final int id, final RequestCallback<ArticleDetailDto> callback) {
        // Same background hand-off for the event media request.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ActualitesCacheSingleton.super.getEvenementMedia(id, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
