/*
 * Creates a MenuAdapter wired to the main-thread bus and session preferences from one context.
 */
package fr.taltanix.ola.android.components;

import android.content.Context;

import fr.taltanix.ola.android.bus.MainThreadBus;
import fr.taltanix.ola.android.session.ContextSessionPreferences;

public final class ContextMenuAdapter extends MenuAdapter {

    private Context context;

    private ContextMenuAdapter(Context context) {
        this.context = context;
        init();
    }

    public static ContextMenuAdapter create(Context context) {
        return new ContextMenuAdapter(context);
    }

    private void init(){
        menuListener = MainThreadBus.getInstance(context);
        menuProvider = ContextSessionPreferences.create(context);
        // menuListener and the parent's context must both be set before loadMenuItems, which
        // registers on the bus and reads string resources.
        super.context =  this.context;
        this.loadMenuItems();
    }

}
