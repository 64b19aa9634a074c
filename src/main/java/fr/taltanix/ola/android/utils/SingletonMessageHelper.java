package fr.taltanix.ola.android.utils;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SingletonMessageHelper extends MessageHelper {

    private static SingletonMessageHelper instance;

    private SingletonMessageHelper(Context context) {
        this.context = context;
    }

    /**
     * Only the first call builds the instance, on the application context. Screens then point it
     * at themselves through setContext or showProgressDialog, which dialogs need.
     */
    public static SingletonMessageHelper getInstance(Context context) {
        if (instance == null) {
            // The bean is set up without a view-change notifier; the previous one is restored afterwards
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);

            instance = new SingletonMessageHelper(context.getApplicationContext());

            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        return instance;
    }
}
