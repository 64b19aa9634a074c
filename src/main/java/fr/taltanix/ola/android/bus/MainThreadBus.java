/*
 * Process-wide Otto bus that delivers each posted event on the main thread. getInstance creates it
 * lazily on the first call and returns the same instance afterwards. dispatch wraps each event in
 * a Runnable posted to a main-looper handler.
 */
package fr.taltanix.ola.android.bus;

import org.androidannotations.api.view.OnViewChangedNotifier;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * <p>
 * Classe décrivant un MainThreadBus.<br/>
 * </p>
 */
public final class MainThreadBus extends EventBusBase {

    /** Singleton */
    private static MainThreadBus instance;

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private Context context;

    private MainThreadBus(Context context) {
        this.context = context;
    }

    /**
     * Retourne l'instance du MainThreadBus.
     *
     * @return l'instance du MainThreadBus.
     */
    public static MainThreadBus getInstance(Context context) {
        if (instance == null) {
            final OnViewChangedNotifier oldInstance = OnViewChangedNotifier.replaceNotifier((OnViewChangedNotifier) null);
            // Keeps the application context, so the singleton does not hold on to the calling
            // activity.
            instance = new MainThreadBus(context.getApplicationContext());
            instance.setup();
            OnViewChangedNotifier.replaceNotifier(oldInstance);
        }
        return instance;
    }

    private void setup() {

    }

    @Override
    public void dispatch(final Object event) {
        // Delivery is always queued, even from the main thread, so post returns before any
        // subscriber runs.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                MainThreadBus.super.dispatch(event);
            }
        });
    }

}
