/*
 * Ties ActualitesFragment to the Android fragment lifecycle through AndroidAnnotations view
 * notification. onCreate assigns the bus and helper and registers on the bus. onCreateView
 * inflates fragment_dashboard_actualite unless the superclass already supplies a view. After
 * onViewCreated, onViewChanged looks up the carousel and runs the base setup.
 */
package fr.taltanix.ola.android.activity.dashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.otto.Subscribe;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.bus.MainThreadBus;
import fr.taltanix.ola.android.bus.event.dashboard.DashboardEvent;
import fr.taltanix.ola.android.components.commons.carrousel.CarrouselCard;
import fr.taltanix.ola.android.utils.SingletonMessageHelper;

public final class ActualitesFragmentImpl extends ActualitesFragment implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier scopeHolder = new OnViewChangedNotifier();
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier while initServices registers the listener, then puts
        // back the previous one, so the registration lands in scopeHolder and not in another
        // fragment's scope.
        OnViewChangedNotifier old = OnViewChangedNotifier.replaceNotifier(scopeHolder);
        initServices(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(old);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, because rootView is only set
        // between those two calls.
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_dashboard_actualite, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        rootView = null;
        super.onDestroyView();
    }

    /**
     * Order matters here: eventBus must be assigned before restoreScrollPosition registers this
     * fragment on it.
     */
    private void initServices(final Bundle state) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener)this);
        eventBus = MainThreadBus.getInstance(getActivity());
        preferences = SingletonMessageHelper.getInstance(getActivity());
        super.restoreScrollPosition();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        scopeHolder.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(final HasViews holder) {
        // carrousel must be set before updateSpacerHeight, which attaches the new adapter to it.
        carrousel = (CarrouselCard)holder.findViewById(R.id.dashboard_actualites);
        super.updateSpacerHeight();
    }

    @Override
    @Subscribe
    public void onDashboardContentChanged(final DashboardEvent event) {
        super.onDashboardContentChanged(event);
    }

}
