/*
 * Makes a SessionPreferences bound to the given context. The constructor copies the context into
 * the inherited field and opens the preferences file, so instances are ready on return.
 */
package fr.taltanix.ola.android.session;

import android.content.Context;

public final class ContextSessionPreferences extends SessionPreferences {

    private Context appContext;

    private ContextSessionPreferences(final Context context) {
        this.appContext = context;
        init();
    }

    public static ContextSessionPreferences create(final Context context) {
        return new ContextSessionPreferences(context);
    }

    private void init() {
        super.context = this.appContext;
        super.initPreferences();
    }
}
