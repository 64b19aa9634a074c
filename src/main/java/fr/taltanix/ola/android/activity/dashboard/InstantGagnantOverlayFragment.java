/*
 * Overlay fragment that supplies the base class's dependencies and view through
 * AndroidAnnotations' view-change notifier. onCreate swaps in its own notifier while
 * initDependencies registers this fragment and creates the message helper, bus and
 * DashboardApiImpl; onViewCreated then fires that notifier so onViewChanged finds the carousel and
 * runs setupCarrousel. participate moves the blocking API call onto BackgroundExecutor, and
 * onParticipationResponse posts the base handling back to the main thread.
 */
package fr.taltanix.ola.android.activity.dashboard;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.bus.MainThreadBus;
import fr.taltanix.ola.android.api.dashboard.DashboardApiImpl;
import fr.taltanix.ola.android.components.commons.carrousel.CarrouselCard;
import fr.taltanix.ola.android.dto.generic.SimpleResponse;
import fr.taltanix.ola.android.utils.SingletonMessageHelper;
import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InstantGagnantOverlayFragment extends InstantGagnantBaseFragment implements HasViews, OnViewChangedListener {

    /**
     * Holds the listener registered during onCreate, so notifyViewChanged reaches only this
     * fragment.
     */
    private final OnViewChangedNotifier lifecycle = new OnViewChangedNotifier();
    private View overlayView;
    private Handler handler = new Handler(Looper.getMainLooper());


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the previous notifier, which is restored afterwards so
        // registrations made here go only to this fragment's notifier.
        OnViewChangedNotifier injectionHelper = OnViewChangedNotifier.replaceNotifier(lifecycle);
        // Runs before super.onCreate but after attachment, so getActivity() already returns the
        // host.
        initDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(injectionHelper);
    }

    @Override
    public View findViewById(int resource) {
        // Returns null before onCreateView and after onDestroyView, so lookups never reach a
        // discarded view tree.
        return overlayView == null ? null : overlayView.findViewById(resource);
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A plain Fragment returns null here, which leads to inflating the overlay layout without
        // attaching it to the container.
        overlayView = super.onCreateView(inflater, container, savedInstanceState);
        if (overlayView == null) {
            overlayView = inflater.inflate(R.layout.fragment_overlay_instant_gagnant, container, false);
        }
        return overlayView;
    }

    @Override
    public void onDestroyView() {
        // Cleared before super so later findViewById calls return null instead of views from the
        // destroyed tree.
        overlayView = null;
        super.onDestroyView();
    }

    private void initDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        messageUtil = SingletonMessageHelper.getInstance(getActivity());
        bus = MainThreadBus.getInstance(getActivity());
        tirageService = new DashboardApiImpl(getActivity());
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the view exists, so onViewChanged can find the carousel; it runs again each
        // time the view is recreated.
        lifecycle.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews viewFinder) {
        carrousel = (CarrouselCard) viewFinder.findViewById(R.id.instant_gagnant_carrousel);
        setupCarrousel();
    }


    @Override
    public void onParticipationResponse(final SimpleResponse response) {

        // The response arrives on the background thread from participate, and the base handling
        // touches dialogs and the bus, so it is moved to the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                InstantGagnantOverlayFragment.super.onParticipationResponse(response);
            }
        });

    }

    @Override
    public void participate() {
        // Runs with no delay on the AndroidAnnotations background executor, keeping the blocking
        // API call off the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    InstantGagnantOverlayFragment.super.participate();
                } catch (Throwable e) {
                    // Hands failures to the default uncaught-exception handler rather than letting
                    // the executor drop them.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });

    }
}
