/*
 * Ties the individual trophy page into AndroidAnnotations view notifications. During creation it
 * installs its own notifier and registers itself. Once the view exists it notifies listeners, and
 * its own handler calls refresh, so the list loads then. The root view is kept so findViewById
 * searches only inside it, and fragment_trophees_simples is inflated when the parent returns no
 * view.
 */
package fr.taltanix.ola.android.activity.trophees;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.taltanix.ola.android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TropheesSimplesFragment extends TropheesIndividuelFragment implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier eventBus = new OnViewChangedNotifier();

    private View rootView;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Listeners registered during creation go to this fragment's notifier; the previous
        // notifier is restored afterwards so other components are unaffected.
        final OnViewChangedNotifier old = OnViewChangedNotifier.replaceNotifier(eventBus);
        registerEventBus(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(old);
    }

    @Override
    public View findViewById(final int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_trophees_simples, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the parent teardown, so findViewById returns null once the view is gone.
        rootView = null;
        super.onDestroyView();
    }

    private void registerEventBus(final Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        eventBus.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        refresh();
    }
}
