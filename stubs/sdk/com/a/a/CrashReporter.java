/*
 * Stands in for the crash handler of the bundled AT Internet XiTi tracker, missing from the
 * recovered code. Plain stand-in: it logs the crash and hands it to the handler it wraps.
 */
package com.a.a;

public class CrashReporter implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler previousHandler;

    /**
     * @param previousHandler the handler installed before, or null
     */
    public CrashReporter(Thread.UncaughtExceptionHandler previousHandler) {
        this.previousHandler = previousHandler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        android.util.Log.e("ATXITI", "AT Crash in thread " + thread.getName(), ex);
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, ex);
        }
    }
}
