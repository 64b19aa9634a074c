/*
 * Bus event pairing window flags with the Window they apply to; both are set once in the
 * constructor and read through getters.
 */
package fr.taltanix.ola.android.bus.window;

import android.view.Window;

/**
 * Evenement de notification de gestion du back ground
 */
public class BackgroundEvent {

    private int flags;

    private Window window;

    public BackgroundEvent(int flags, Window window) {
        this.flags = flags;
        this.window = window;
    }

    public int getFlags() {
        return flags;
    }

    public Window getWindow() {
        return window;
    }
}
