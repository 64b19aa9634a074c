/*
 * Keeps one process-wide downloader created with the application context and runs each download on
 * the BackgroundExecutor. The first getInstance call builds the instance; later calls return it
 * and ignore their context. downloadFile still takes its own context and hands it, the file name
 * and the callback to the superclass inside a background task.
 */
package fr.taltanix.ola.android.cache2;

import android.content.Context;

import fr.taltanix.ola.android.cache.callback.LoadCallback;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FileDownloaderSingleton extends FileDownloader {

    private Context context;

    /**
     * Created lazily by getInstance and reused for as long as the class stays loaded.
     */
    private static FileDownloaderSingleton instance;

    private FileDownloaderSingleton(Context context) {
        this.context = context;
    }

    public static FileDownloaderSingleton getInstance(Context context) {
        if (instance == null) {
            // The global notifier is cleared while the instance is built and then restored to its
            // previous value.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance = new FileDownloaderSingleton(context.getApplicationContext());
            instance.initDependencies();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        return instance;
    }

    /**
     * Sets nothing up, so after construction the instance holds only the application context.
     */
    private void initDependencies() {
    }

    @Override
    public void downloadFile(final Context context, final String fileName, final LoadCallback<Boolean> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    FileDownloaderSingleton.super.downloadFile(context, fileName, callback);
                } catch (Throwable e) {
                    // Runtime failures that the superclass does not pass to onError go to the
                    // default uncaught-exception handler here.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
