/*
 * Describes an overlay command: open pairs OPEN with the fragment to show, and close pairs CLOSE
 * with a null fragment.
 */
package fr.taltanix.ola.android.bus.fragment;

import android.support.v4.app.Fragment;

/**
 * Action d'ouverture ou de fermeture d'un fragment
 */
public class OverlayActionFactory {

    public enum Action {
        OPEN, CLOSE
    }

    private final Action action;
    private final Fragment fragment;

    private OverlayActionFactory(Action action, Fragment v) {
        this.action = action;
        this.fragment = v;
    }

    public static OverlayActionFactory open(Fragment fragment) {
        return new OverlayActionFactory(Action.OPEN, fragment);
    }

    /**
     * getFragment returns null for this action, so handlers should check getAction before using
     * the fragment.
     */
    public static OverlayActionFactory close() {
        return new OverlayActionFactory(Action.CLOSE, null);
    }

    public Action getAction() {
        return action;
    }

    public Fragment getFragment() {
        return fragment;
    }
}
