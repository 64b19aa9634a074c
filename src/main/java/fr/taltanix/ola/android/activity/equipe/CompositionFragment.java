/*
 * Binds the formation stage view through the AndroidAnnotations view-changed notifier and moves
 * composition results onto the main thread. During onCreate this fragment's own notifier is made
 * current, so registerOnViewChangedListener attaches the fragment to it. The previous notifier is
 * then put back. Once the view exists, onViewCreated fires the notifier, which calls onViewChanged
 * to look up layout_stade and size it. Compositions are posted to the main looper and dropped if
 * the fragment is no longer attached.
 */
package fr.taltanix.ola.android.activity.equipe;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.bus.MainThreadBus;
import fr.taltanix.ola.android.dto.equipe.CompositionEquipeDto;
import fr.taltanix.ola.android.dto.generic.RestResponse;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CompositionFragment extends FormationFragment implements HasViews, OnViewChangedListener {

    /**
     * Notifier owned by this fragment; listeners registered while it is current are called when
     * notifyViewChanged runs.
     */
    private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

    private View rootView;

    /**
     * Bound to the main looper, so onCompositionLoaded may be called from any thread and still
     * touch views.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current; it is put back after
        // super.onCreate so that other components' registrations are not routed here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewBinder);
        initEventBus(savedInstanceState);

        super.onCreate(savedInstanceState);

        // restore previous notifier
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Lookups go through the inflated root, so before onCreateView or after onDestroyView
        // every lookup yields null.
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The composition layout is inflated only when the superclass supplies no view.
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        if (rootView == null){
            rootView = inflater.inflate(R.layout.fragment_equipe_composition_fl, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        rootView = null;
        super.onDestroyView();
    }

    /**
     * Registers this fragment for view binding and retrieves the main thread event bus.
     */
    private void initEventBus(Bundle savedInstanceState) {
        // Must happen while viewBinder is the current notifier, which is why initEventBus runs
        // inside the swap in onCreate.
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);

        // Fills the inherited eventBus that FormationFragment posts PlayerSelectedEvent on.
        eventBus = MainThreadBus.getInstance(getActivity());
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged with this fragment as finder; lookups resolve through rootView, set
        // earlier in onCreateView.
        viewBinder.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        layout_stade = (FrameLayout)finder.findViewById(R.id.layout_stade);

        // Sizing needs layout_stade, so it runs right after the view is bound.
        restoreScrollPosition();
    }

    @Override
    public void onCompositionLoaded(final RestResponse<CompositionEquipeDto> composition) {

        uiHandler.post(new Runnable() {
            public void run() {
                // The post may run after detachment; with no activity the result is dropped
                // instead of reaching views and toasts.
                if (getActivity() == null) {
                    return;
                }
                CompositionFragment.super.onCompositionLoaded(composition);
            }
        });
    }
}
