/*
 * Background loader whose setBackground is submitted as a task to the AndroidAnnotations
 * background executor, so the synchronous decode leaves the caller's thread while the window
 * update is still posted to the main looper.
 */
package fr.taltanix.ola.android.background;

import android.content.Context;
import android.view.Window;

import org.androidannotations.api.BackgroundExecutor;

public final class SafeBackgroundLoader extends BackgroundLoader {

    private Context view;

    private SafeBackgroundLoader(Context view) {
        this.view = view;
        initialize();
    }

    /**
     * Instances come only from this factory, because the constructor is private.
     */
    public static SafeBackgroundLoader create(Context view) {
        return new SafeBackgroundLoader(view);
    }

    private void initialize() {
    }

    /*
     * Runs the load on the background executor and forwards any failure to the default
     * uncaught exception handler.
     */
    @Override
    public void setBackground(final int resId, final Window window) {
        ((BackgroundExecutor) null).execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    // The qualified super call reaches the parent logic; an unqualified call would
                    // re-enter this override.
                    SafeBackgroundLoader.super.setBackground(resId, window);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
