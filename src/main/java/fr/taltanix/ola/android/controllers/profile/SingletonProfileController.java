package fr.taltanix.ola.android.controllers.profile;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

import fr.taltanix.ola.android.api.profile.ProfileApiClient;
import fr.taltanix.ola.android.cache2.ProfileCacheSingleton;
import fr.taltanix.ola.android.dto.profile.ProfileSimpleDto;
import fr.taltanix.ola.android.session.ContextSessionPreferences;

public final class SingletonProfileController extends ProfileController {

    private Context context;

    private Handler handler = new Handler(Looper.getMainLooper());

    private static SingletonProfileController instance;

    private SingletonProfileController(Context context) {
        this.context = context;
    }

    /**
     * Creates and wires the shared instance on the first call only. The application context is
     * kept because the field is static.
     */
    public static SingletonProfileController getInstance(Context context) {
        if (instance == null) {
            // The bean is set up without a view-change notifier; the previous one is restored afterwards
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);

            instance = new SingletonProfileController(context.getApplicationContext());
            instance.setUp();

            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        return instance;
    }

    private void setUp() {
        restClient = new ProfileApiClient(context);
        profileCache = ProfileCacheSingleton.getInstance(context);
        sessionPreferences = ContextSessionPreferences.create(context);
    }

    /**
     * Called on the main thread, returns at once; the cache lookup and the request run on a
     * background thread, and any throwable goes to the default uncaught-exception handler.
     */
    @Override
    public void getProfile(final Callback<ProfileSimpleDto> callback) {
        // Called off it (MainActivity.launchApplication), the answer is posted before getProfile
        // returns, so ahead of what the caller posts next (its routeAfterLogin).
        if (Looper.myLooper() != Looper.getMainLooper()) {
            super.getProfile(callback);
            return;
        }
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    SingletonProfileController.super.getProfile(callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void notifySuccess(final Callback<ProfileSimpleDto> callback, final ProfileSimpleDto profile) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                SingletonProfileController.super.notifySuccess(callback, profile);
            }
        });
    }

    @Override
    protected void notifyError(final Callback<ProfileSimpleDto> callback) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                SingletonProfileController.super.notifyError(callback);
            }
        });
    }
}
