/*
 * Builds the overlay action fragment and wires its quit button to the event bus. onCreate swaps in
 * this fragment's binder, then initPresenter registers the fragment as listener and takes the bus
 * as presenter before super.onCreate. onCreateView keeps the root view, inflating
 * fragment_overlay_action when the superclass returns none. After onViewCreated the binder calls
 * onViewChanged, which routes clicks on overlay_action_quit to openAction and then calls
 * attachPresenter to register on the bus.
 */
package fr.taltanix.ola.android.activity.overlay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.bus.MainThreadBus;

public final class OverlayActionFragment
        extends OverlayFragment
        implements HasViews, OnViewChangedListener {

    private View rootView;
    private final OnViewChangedNotifier binder = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle state) {
        // Make this fragment's notifier current while the superclass is created, then restore the previous one
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(this.binder);
        this.initPresenter(state);
        super.onCreate(state);
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before the view is created and after onDestroyView.
        return this.rootView == null ? null : this.rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (this.rootView == null) {
            // attachToRoot is false since the fragment manager attaches the view.
            this.rootView = inflater.inflate(R.layout.fragment_overlay_action, container, false);
        }

        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        // Cleared before teardown so later lookups yield null.
        this.rootView = null;
        super.onDestroyView();
    }

    private void initPresenter(Bundle state) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        // getActivity is non-null here because a fragment's onCreate runs after it is attached to
        // its activity.
        this.presenter = MainThreadBus.getInstance(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.binder.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        View fab = finder.findViewById(R.id.overlay_action_quit);
        if (fab != null) {
            fab.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    OverlayActionFragment.this.openAction();
                }
            });
        }

        // Runs after the click listener is set, so the presenter must already be assigned by
        // initPresenter.
        this.attachPresenter();
    }
}
