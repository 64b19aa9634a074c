/*
 * Keeps one process-wide album cache bound to the application context and runs getAlbums on the
 * BackgroundExecutor. The first getInstance call builds it, assigns the cache manager and gallery
 * service, then runs init(); later calls return the same object and ignore their context.
 * clearAlbums is not overridden, so it runs on the caller's thread.
 */
package fr.taltanix.ola.android.cache2;

import android.content.Context;

import fr.taltanix.ola.android.dto.media.MediaDto;

import fr.taltanix.ola.android.gallery.GalleryServiceImpl;
import fr.taltanix.ola.android.cache.CacheManagerImpl;
import fr.taltanix.ola.android.cache.callback.RequestCallback;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.List;

public final class AlbumsCacheSingleton extends AlbumsCache {

    /**
     * The application context, so no activity context is retained.
     */
    private Context context;

    private static AlbumsCacheSingleton instance;

    private AlbumsCacheSingleton(Context context) {
        this.context = context;
    }

    public static AlbumsCacheSingleton getInstance(Context context) {
        if (instance == null) {
            // Clears the global notifier during construction and restores the previous one
            // afterwards, leaving it unchanged.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance = new AlbumsCacheSingleton(context.getApplicationContext());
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
        service = new GalleryServiceImpl(context);
        init();
    }

    @Override
    public void getAlbums(final RequestCallback<List<MediaDto>> callback) {
        // Queues the superclass fetch and returns at once; the callback is reached from the
        // background task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    AlbumsCacheSingleton.super.getAlbums(callback);
                } catch (Throwable e) {
                    // Failures are handed to the default uncaught-exception handler instead of
                    // being dropped by the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
