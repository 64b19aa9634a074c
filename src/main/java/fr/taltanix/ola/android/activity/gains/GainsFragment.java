/*
 * Binds GainsCarrouselFragment to its views and dependencies using the AndroidAnnotations
 * view-change helpers. onCreate installs this fragment's own notifier while it registers itself
 * and creates the gains cache and service, then restores the previous notifier. Once the view
 * exists, the notifier calls onViewChanged, which finds the carousel and runs setupCarrousel.
 * loadGains runs the parent load on a background executor, and showGains posts the parent display
 * to the main thread.
 */
package fr.taltanix.ola.android.activity.gains;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.otto.Subscribe;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.gains.GainsServiceImpl;
import fr.taltanix.ola.android.bus.event.marker.MarkerEvent;
import fr.taltanix.ola.android.cache2.GainsCacheSingleton;
import fr.taltanix.ola.android.components.commons.carrousel.CarrouselCard;
import fr.taltanix.ola.android.dto.gains.GainDto;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.List;

public final class GainsFragment
        extends GainsCarrouselFragment
        implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier lifecycleHelper = new OnViewChangedNotifier();
    private View rootView;
    private Handler mainHandler =new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes the registration in initDependencies attach to lifecycleHelper; the
        // previous notifier is put back after super.onCreate.
        final OnViewChangedNotifier previousInjectionHelper = OnViewChangedNotifier.replaceNotifier(lifecycleHelper);
        initDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjectionHelper);
    }

    @Override
    public View findViewById(final int id)
    {
        // Returns null before onCreateView and after onDestroyView, while rootView is unset.
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to inflating fragment_gains when the parent creates no view.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_gains,container,false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Cleared so that findViewById stops returning views from a destroyed layout.
        rootView = null;
        super.onDestroyView();
    }

    private void initDependencies(Bundle savedBundle) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener)this);
        gainsRepository = GainsCacheSingleton.getInstance(getActivity());
        bannerLoader = new GainsServiceImpl(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, and through it setupCarrousel, once the view exists.
        lifecycleHelper.notifyViewChanged((HasViews)this);
    }


    @Override
    public void onViewChanged(HasViews viewFinder) {
        carrousel = (CarrouselCard)viewFinder.findViewById(R.id.gainsCarrousel);
        setupCarrousel();
    }

    @Override
    @Subscribe
    public void refreshGains(MarkerEvent event) {
        super.refreshGains(event);
    }

    @Override
    public void showGains(final List<GainDto> gains) {
        // Posted to the main looper because the overridden loadGains delivers results from a
        // background thread, and the adapter must be changed on the UI thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                GainsFragment.super.showGains(gains);
            }
        });
    }

    @Override
    public void loadGains() {
        // The task has an empty id and serial and a zero delay, so the load is queued with no
        // wait.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute()
            {
                // Any Throwable from the parent load is handed to the default uncaught exception
                // handler instead of leaving execute().
                try {
                    GainsFragment.super.loadGains();
                } catch (Throwable ex) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(
                            Thread.currentThread(),
                            ex
                    );
                }
            }
        });
    }
}
