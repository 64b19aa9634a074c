/*
 * Binds DashboardFragment to its layout and services. onCreate assigns the caches, preferences,
 * profile controller and API client. onCreateView inflates activity_dashboard unless the
 * superclass supplies a view. onViewChanged looks up the header, tab and pager views and then
 * starts loadDashboard. showInstantGagnant is redirected to AndroidAnnotations' BackgroundExecutor
 * so that its blocking fetch runs off the calling thread.
 */
package fr.taltanix.ola.android.activity.dashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.api.dashboard.DashboardApiImpl;
import fr.taltanix.ola.android.cache2.DashboardCacheSingleton;
import fr.taltanix.ola.android.cache2.TrophyCacheSingleton;
import fr.taltanix.ola.android.cache2.UserCacheSingleton;
import fr.taltanix.ola.android.components.commons.NonSwipeableViewPager;
import fr.taltanix.ola.android.components.commons.SlidingTabLayout;
import fr.taltanix.ola.android.controllers.profile.SingletonProfileController;
import fr.taltanix.ola.android.session.ContextSessionPreferences;

public final class DashboardFragmentImpl extends DashboardFragment implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier scopeHolder = new OnViewChangedNotifier();
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier while initServices registers the listener, then
        // restores the previous one, so the registration is scoped to scopeHolder.
        OnViewChangedNotifier old = OnViewChangedNotifier.replaceNotifier(scopeHolder);
        initServices(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(old);
    }

    @Override
    public View findViewById(int id) {
        // Null outside the window between onCreateView and onDestroyView.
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
            rootView = inflater.inflate(R.layout.activity_dashboard, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        rootView = null;
        super.onDestroyView();
    }

    /**
     * Assigns every service that loadDashboard uses, before super.onCreate runs. dashboardService
     * is static, so each new instance overwrites the value shared by all instances.
     */
    private void initServices(final Bundle state) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener)this);
        dashboardService = UserCacheSingleton.getInstance(getActivity());
        trophyService = TrophyCacheSingleton.getInstance(getActivity());
        userPreferences = ContextSessionPreferences.create(getActivity());
        profileController = SingletonProfileController.getInstance(getActivity());
        footerService = DashboardCacheSingleton.getInstance(getActivity());
        instantGagnantService = new DashboardApiImpl(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        scopeHolder.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(final HasViews holder) {
        // All five views must be assigned before loadDashboard, since createPageHeader and
        // setupViewPager read them directly.
        tabBackground = (View)holder.findViewById(R.id.tabBackground);
        tabLayout = (SlidingTabLayout)holder.findViewById(R.id.dashboard_tab);
        tabContainer = (View)holder.findViewById(R.id.slidingTabLayoutContainer);
        logoView = (ImageView)holder.findViewById(R.id.logoOla);
        viewPager = (NonSwipeableViewPager)holder.findViewById(R.id.dashboard_pager);
        super.loadDashboard();
    }

    @Override
    public void showInstantGagnant() {
        // A zero delay queues the task to run right away on the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                // Runs the base fetch on the background thread. Any throwable is handed to the
                // default uncaught-exception handler so it is not lost inside the executor.
                try {
                    DashboardFragmentImpl.super.showInstantGagnant();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
