/*
 * Ties JeuxFragment to the Android fragment lifecycle. onCreate assigns preferences, helper, bus
 * and profile API and registers on the bus. onCreateView inflates fragment_dashboard_jeu unless
 * the superclass supplies a view. After onViewCreated, the AndroidAnnotations notifier calls
 * onViewChanged, which binds the carousel, waves and game card and then runs the base setup. Both
 * bus handlers are re-declared here with @Subscribe so the bus finds them on this concrete class.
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
import fr.taltanix.ola.android.api.profile.ProfileApiClient;
import fr.taltanix.ola.android.bus.MainThreadBus;
import fr.taltanix.ola.android.bus.event.dashboard.DashboardEvent;
import fr.taltanix.ola.android.bus.event.dashboard.ProfileLoadedEvent;
import fr.taltanix.ola.android.components.commons.carrousel.CarrouselCard;
import fr.taltanix.ola.android.components.dashboard.GameWaves;
import fr.taltanix.ola.android.components.dashboard.SimpleCard;
import fr.taltanix.ola.android.utils.SingletonMessageHelper;
import fr.taltanix.ola.android.session.ContextSessionPreferences;

public final class JeuxFragmentImpl extends JeuxFragment implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier scopeHolder = new OnViewChangedNotifier();
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in scopeHolder while initServices registers the listener, then restores the
        // previous notifier so that other fragments' scopes are unaffected.
        OnViewChangedNotifier old = OnViewChangedNotifier.replaceNotifier(scopeHolder);
        initServices(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(old);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, because rootView is only set
        // between them.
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
            rootView = inflater.inflate(R.layout.fragment_dashboard_jeu, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        rootView = null;
        super.onDestroyView();
    }

    /**
     * eventBus must be assigned before restoreScrollPosition, which registers this fragment on it.
     */
    private void initServices(final Bundle state) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener)this);
        userPreferences = ContextSessionPreferences.create(getActivity());
        preferences = SingletonMessageHelper.getInstance(getActivity());
        eventBus = MainThreadBus.getInstance(getActivity());
        gameService = new ProfileApiClient(getActivity());
        super.restoreScrollPosition();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        scopeHolder.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(final HasViews holder) {
        // All three views must be bound before updateSpacerHeight, which sets the gameWaves
        // listeners and attaches the carousel adapter.
        carrousel = (CarrouselCard)holder.findViewById(R.id.dashboard_actualites);
        gameWaves = (GameWaves)holder.findViewById(R.id.gameWaves);
        gameCard = (SimpleCard)holder.findViewById(R.id.game_of_week);
        super.updateSpacerHeight();
    }

    @Override
    @Subscribe
    public void onProfilSimpleContentChanged(final ProfileLoadedEvent event) {
        super.onProfilSimpleContentChanged(event);
    }

    @Override
    @Subscribe
    public void onDashboardContentChanged(final DashboardEvent event) {
        super.onDashboardContentChanged(event);
    }

}
