/*
 * Hosts the dashboard. It builds a tabbed view pager under a scrolling header, starts asynchronous
 * loads of dashboard content, profile, user, trophies and footers, and broadcasts their results on
 * the bus to the child fragments. The subclass injects services in onCreate and calls
 * loadDashboard once views are bound. The dashboardLoaded flag, set on the first onResume, decides
 * between two paths: onStart and onResume rebuild the pager, or later resumes replace the whole
 * fragment with a new instance tagged "ACCUEIL". The instant-win overlay is only requested when
 * userPreferences reports it was not shown today.
 */
package fr.taltanix.ola.android.activity.dashboard;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.ad4screen.sdk.A4S;
import org.springframework.core.NestedRuntimeException;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.activity.base.BaseFragment;
import fr.taltanix.ola.android.activity.base.ToolbarScrollListener;
import fr.taltanix.ola.android.api.dashboard.DashboardApi;
import fr.taltanix.ola.android.api.error.ApiErrorHandler;
import fr.taltanix.ola.android.bus.event.dashboard.DashboardEvent;
import fr.taltanix.ola.android.bus.event.dashboard.FooterListEvent;
import fr.taltanix.ola.android.bus.event.dashboard.ProfileLoadedEvent;
import fr.taltanix.ola.android.bus.fragment.OverlayActionFactory;
import fr.taltanix.ola.android.cache.callback.RequestCallback;
import fr.taltanix.ola.android.cache2.DashboardCache;
import fr.taltanix.ola.android.cache2.TrophyCache;
import fr.taltanix.ola.android.cache2.UserCache;
import fr.taltanix.ola.android.components.commons.NonSwipeableViewPager;
import fr.taltanix.ola.android.components.commons.SlidingTabLayout;
import fr.taltanix.ola.android.components.commons.TabsAdapter;
import fr.taltanix.ola.android.components.scroll.PageScrollController;
import fr.taltanix.ola.android.controllers.profile.Callback;
import fr.taltanix.ola.android.controllers.profile.ProfileController;
import fr.taltanix.ola.android.dto.dashboard.DashboardDto;
import fr.taltanix.ola.android.dto.dashboard.FooterDto;
import fr.taltanix.ola.android.dto.dashboard.InstantGagnantDto;
import fr.taltanix.ola.android.dto.generic.RestResponse;
import fr.taltanix.ola.android.dto.profile.ProfileSimpleDto;
import fr.taltanix.ola.android.dto.trophees.TropheesGagnesDto;
import fr.taltanix.ola.android.dto.user.UserDto;
import fr.taltanix.ola.android.utils.analytics.AnalyticsTracker;
import fr.taltanix.ola.android.bundle.BundleUtils;
import fr.taltanix.ola.android.response.ResponseUtils;
import fr.taltanix.ola.android.session.SessionPreferences;
import fr.taltanix.ola.android.analytics.ContextAnalyticsTracker;

import java.util.Date;
import java.util.List;

public class DashboardFragment extends BaseFragment {
    /**
     * Stays false until the first onResume. Until then, each of loadDashboard, onStart and
     * onResume builds the pager.
     */
    private boolean dashboardLoaded = false;
    protected static UserCache dashboardService;
    protected TrophyCache trophyService;
    protected SessionPreferences userPreferences;
    protected ProfileController profileController;
    protected DashboardCache footerService;
    protected DashboardApi instantGagnantService;

    protected ImageView logoView;

    protected View tabContainer;

    protected View tabBackground;

    protected SlidingTabLayout tabLayout;

    protected NonSwipeableViewPager viewPager;

    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * Called by the subclass once all views are bound. Enables swiping, builds the pager if the
     * dashboard is not yet loaded, then fires independent requests whose callbacks post bus events
     * or send analytics. None of them waits on another.
     */
    public void loadDashboard() {
        viewPager.setSwipeEnabled(true);
        // une seule fois
        if (!dashboardLoaded) {
            setupViewPager(createPageHeader());
        }
        //load le dashboard
        footerService.getDashboard(new RequestCallback<DashboardDto>() {
            @Override
            public void onSuccess(DashboardDto dashboard) {
                // Child fragments subscribed to DashboardEvent fill their cards from this
                // dashboard.
                bus.post(new DashboardEvent(dashboard));
            }
        });

        // récupère le profil simple de l'utilisateur
        Callback<ProfileSimpleDto> callback = new Callback<ProfileSimpleDto>() {
            @Override
            public void onSuccess(ProfileSimpleDto profileSimpleDto) {
                Log.i("AVA", "<< DashBoardFragment getProfileSimple: succeed");
                // The profile goes out on the bus first, then the task and profile analytics are
                // sent.
                bus.post(new ProfileLoadedEvent(profileSimpleDto));
                ContextAnalyticsTracker.getInstance(getActivity()).trackTask("1","dashboard");
                AnalyticsTracker.trackProfile(profileSimpleDto,getActivity());
            }

            @Override
            public void onError() {

                Log.i("AVA", "<< DashBoardFragment getProfileSimple: failed");
            }
        };
        profileController.getProfile(callback);

        dashboardService.loadUser(new RequestCallback<UserDto>() {
            @Override
            public void onSuccess(UserDto result) {
                AnalyticsTracker.trackUser(result,getActivity());
            }
        });

        trophyService.loadValidatedTrophies(new RequestCallback<TropheesGagnesDto>() {
            @Override
            public void onSuccess(TropheesGagnesDto result) {
                AnalyticsTracker.trackTrophies(result, getActivity());
            }
        });

        footerService.getFooters(new RequestCallback<List<FooterDto>>() {
            @Override
            public void onSuccess(List<FooterDto> footerDtoList) {
                bus.post(new FooterListEvent(footerDtoList));
            }
        });

        // In the subclass, showInstantGagnant runs its fetch on a background thread, so this line
        // does not block the caller.
        if(userPreferences.wasInstantWinShownToday() == false)
            showInstantGagnant();

        instantGagnantService.setRestErrorHandler(new ApiErrorHandler(){

            @Override
            protected void handleError(NestedRuntimeException e) {

            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reports the current view to the A4S SDK, both as the view name and as a "view" state
        // value.
        A4S.get(getActivity()).setView("dashboard");
        A4S.get(getActivity()).putState("view", "dashboard");

        if (!dashboardLoaded) {
            // création de la configuration du viewpager
            setupViewPager(createPageHeader());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume marks the dashboard loaded and builds the pager. Each later resume pops
        // the back stack and swaps in a fresh DashboardFragmentImpl, which re-runs injection, view
        // binding and every load in loadDashboard.
        if (!dashboardLoaded) {
            dashboardLoaded = true;
            // création de la configuration du viewpager
            setupViewPager(createPageHeader());
        } else {
            // à chaque retour sur le dashboard, on le recrée
            getActivity().getSupportFragmentManager().popBackStack();
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frameActivity, new DashboardFragmentImpl(), "ACCUEIL").commitAllowingStateLoss();
        }
    }

    /**
     * The header space is a third of the screen height: a 1920 px tall screen gives 640 px. The
     * logo only takes that height when its layout height is negative, that is MATCH_PARENT (-1) or
     * WRAP_CONTENT (-2), so an explicit pixel height is kept.
     */
    private PageScrollController createPageHeader() {
        // crée un header scrollable selon le <View#tabContainer> avec une hauteur égale à un tiers de l'écran
        int spaceSize = getResources().getDisplayMetrics().heightPixels / 3;
        if (logoView.getLayoutParams().height < 0) {
            logoView.getLayoutParams().height = spaceSize;
        }
        PageScrollController scrollController = new PageScrollController(0, spaceSize);

        scrollController.attach(tabContainer);

        // Looked up through the activity, so the whole activity hierarchy is searched and not just
        // this fragment's view.
        View background = getActivity().findViewById(R.id.toolbarBackground);
        scrollController.addScrollListener(new ToolbarScrollListener(tabBackground, background, logoView));

        return scrollController;
    }

    /**
     * Creates new child fragments, each bound to the same scroll controller so they can sync with
     * the shared header. Titles must line up index by index with the fragments array passed to
     * TabsAdapter.
     */
    private void setupViewPager(final PageScrollController scrollController) {
        JeuxFragment jeux = new JeuxFragmentImpl();
        jeux.bindScrollHolder(scrollController);

        ActualitesFragment news = new ActualitesFragmentImpl();
        news.bindScrollHolder(scrollController);

        // seul l'onglet jeux est affiché
        Fragment[] fragments = new Fragment[]{jeux};
        String[] titles = new String[]{getString(R.string.menu_jeux)};

        viewPager.setAdapter(new TabsAdapter(getChildFragmentManager(), fragments, titles));
        // Removing the previous listener keeps repeated setup calls from stacking listeners that
        // would keep notifying an older scroll controller.
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(final int position) {
            }

            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
                // Every scroll step tells the controller that the page changed, so the header can
                // re-sync with the page coming into view.
                scrollController.notifyPageChanged();
            }

            @Override
            public void onPageSelected(final int state) {
            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);

        tabLayout.setViewPager(viewPager);
    }

    /**
     * Performs a blocking network fetch, which the subclass moves off the main thread. The overlay
     * opens only when the response is OK, the user has not participated, and a current or past
     * draw exists. The show time is then stored in milliseconds under "instantGagnantJour".
     */
    public void showInstantGagnant() {
        RestResponse<InstantGagnantDto> response = instantGagnantService.fetchInstantGagnant();
        if (ResponseUtils.isOk(response)) {
            InstantGagnantDto instantGagnantDto = response.getBody();
            if (!instantGagnantDto.isParticipation() &&
                    (instantGagnantDto.getTirageEnCours() != null || instantGagnantDto.getTiragePasse() != null)) {
                InstantGagnantOverlayFragment instantGagnantOverlayFragment = new InstantGagnantOverlayFragment();
                instantGagnantOverlayFragment.setArguments(BundleUtils.createBundle("values", instantGagnantDto));
                bus.post(OverlayActionFactory.open(instantGagnantOverlayFragment));

                userPreferences.saveLong("instantGagnantJour", new Date().getTime());
            }
        }
    }

    @Override
    protected int getBackgroundResId() {
        return R.drawable.bg_dashboard;
    }
}
