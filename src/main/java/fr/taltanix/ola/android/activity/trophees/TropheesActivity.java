/*
 * Shows the user's profile header and three trophy lists in swipeable tabs. afterViews starts two
 * loads: the profile, which fills name, points and, for non-team users, the team block; and the
 * trophy catalogue. The catalogue callback builds an id map, fetches the ids the user has won,
 * splits trophies into individual, combined and team lists, counts badges and builds the tabs. The
 * tab fragments read those lists and the map back through the public getters, which is why tabs
 * are created only after the lists are filled. Scroll callbacks slide the header and fade
 * overlays, and the last offset is reused when switching tabs.
 */
package fr.taltanix.ola.android.activity.trophees;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ad4screen.sdk.A4S;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.activity.base.BaseAppCompatActivity;
import fr.taltanix.ola.android.api.error.ApiErrorHandler;
import fr.taltanix.ola.android.api.trophees.TrophyApi;
import fr.taltanix.ola.android.bus.MainThreadBus;
import fr.taltanix.ola.android.bus.window.BackgroundEvent;
import fr.taltanix.ola.android.cache.callback.RequestCallback;
import fr.taltanix.ola.android.cache2.TrophyCache;
import fr.taltanix.ola.android.components.commons.SlidingTabLayout;
import fr.taltanix.ola.android.components.commons.TabsAdapter;
import fr.taltanix.ola.android.components.profile.InformationProfile;
import fr.taltanix.ola.android.controllers.profile.Callback;
import fr.taltanix.ola.android.controllers.profile.ProfileController;
import fr.taltanix.ola.android.utils.CollectionUtils;
import fr.taltanix.ola.android.utils.MessageHelper;
import fr.taltanix.ola.android.utils.UrlBuilder;
import fr.taltanix.ola.android.analytics.ContextAnalyticsTracker;
import fr.taltanix.ola.android.image2.ImageSize;
import fr.taltanix.ola.android.session.SessionPreferences;
import fr.taltanix.ola.android.dto.equipe.TeamSimpleDto;
import fr.taltanix.ola.android.dto.generic.RestResponse;
import fr.taltanix.ola.android.dto.profile.ProfileSimpleDto;
import fr.taltanix.ola.android.dto.trophees.TropheeDto;
import fr.taltanix.ola.android.dto.trophees.TropheeTypeEnum;
import fr.taltanix.ola.android.dto.trophees.TropheesGagnesDto;

import org.springframework.core.NestedRuntimeException;
import org.springframework.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TropheesActivity extends BaseAppCompatActivity implements ObservableScrollViewCallbacks {

    private ProfileSimpleDto profile;
    protected int initialPosition;
    /**
     * Sum of the won individual and won team ids returned by the server, shown in the header and
     * sent to A4S.
     */
    private int badgeCount = 0;
    private TropheesIndividuelFragment simplesFragment;
    private TropheesCombineFragment combinesFragment;
    private TropheesEquipeFragment collectifFragment;
    /**
     * Filled by fillTrophees and returned by reference through the getters, so tab adapters see
     * the same list instances.
     */
    private List<TropheeDto> teamTrophees = new ArrayList<TropheeDto>();
    private List<TropheeDto> combineTrophees = new ArrayList<TropheeDto>();
    private List<TropheeDto> individualTrophees = new ArrayList<TropheeDto>();
    /**
     * Holds individual and combined trophies by id, but not team ones. loadTrophees replaces the
     * whole map, so consumers must read it only after loading.
     */
    private Map<Integer, TropheeDto> tropheesById = new HashMap<Integer, TropheeDto>();
    // Trophees Api
    protected TrophyCache trophyService;
    protected TrophyApi gainedTropheesService;
    // Profile Service
    protected ProfileController profileService;
    // Gestion du header
    protected LinearLayout headerLayout;
    protected LinearLayout slidingLayout;
    // Title
    protected LinearLayout backButton;
    protected TextView titleView;
    protected Toolbar toolbar;
    //ProfilView
    protected TextView screenNameView;
    protected InformationProfile badgesInfo;
    protected InformationProfile pointsInfo;
    protected ImageView trophyImage;
    //Team
    protected LinearLayout teamLayout;
    protected ImageView teamBadgeImage;
    protected TextView teamNameView;
    protected TextView posteLabel;
    protected TextView posteView;
    // Overlay
    protected View fadeView;
    protected View shadowView;
    // Tabs
    protected ViewPager viewPager;
    protected SlidingTabLayout tabLayout;
    protected LinearLayout contentLayout;
    protected View overlayView;
    protected SessionPreferences configManager;
    protected MessageHelper errorHandler;
    /**
     * Offset subtracted from scrollY before the header translation is computed.
     */
    private int baseScroll;
    private boolean transparent = true;
    /**
     * Last scroll offset reported, reused to align a page when its tab is selected.
     */
    private int scrollY = 0;

    /**
     * Must run after the views are bound, since it sets listeners and text on them. The profile
     * and trophy loads it starts finish independently, in either order.
     */
    public void afterViews() {
        MainThreadBus.getInstance(this).post(new BackgroundEvent(R.drawable.bg_profil, getWindow()));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleView.setText(getString(R.string.trophees_titre));
        toolbar.setBackgroundColor(getResources().getColor(R.color.transparent));
        Callback<ProfileSimpleDto> profileCallback = new Callback<ProfileSimpleDto>() {
            @Override
            public void onSuccess(ProfileSimpleDto profilSimpleData) {
                Log.i("AVA", "<< TropheesActivity getProfileSimple: succeed");
                if (profilSimpleData != null) {
                    profile = profilSimpleData;
                    displayProfile();
                }
            }

            @Override
            public void onError() {
                Log.i("AVA", "<< TropheesActivity getProfileSimple: failed");
            }
        };
        profileService.getProfile(profileCallback);
        loadTrophees();
        //Tracker Analytics
        ContextAnalyticsTracker.getInstance(this).trackTask("7", "badges");

        // Errors from the won-trophies service are shown as a toast carrying the exception
        // message.
        gainedTropheesService.setRestErrorHandler(new ApiErrorHandler() {
            @Override
            protected void handleError(NestedRuntimeException exception) {
                errorHandler.showToast(exception.getMessage());
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reports the current screen as "badges" to the A4S SDK, both through the base helper and
        // as a state value.
        getA4S().setView("badges");
        A4S.get(this).putState("view", "badges");
    }

    protected void displayProfile() {
        if (profile != null) {
            screenNameView.setText(profile.getScreenName());
            pointsInfo.setContent(profile.getPoint());

            // The team block appears only for non-team users whose profile has a team.
            if (!configManager.isTeamUser()) {
                TeamSimpleDto equipe = profile.getEquipe();
                if (equipe != null) {
                    if (profile.getPoste() != null) {
                        // Lower-cased, then first letter raised, e.g. "ATTAQUANT" becomes
                        // "Attaquant".
                        posteView.setText(StringUtils.capitalize(profile.getPoste().toLowerCase()));
                        posteLabel.setVisibility(View.VISIBLE);
                        posteView.setVisibility(View.VISIBLE);
                    }
                    String blason = equipe.getBlason();
                    // The crest is fetched at large size and shrunk to 75×75 pixels. NO_CACHE
                    // keeps Picasso from reading or storing it in its memory cache, so it is
                    // fetched again each time.
                    Picasso.with(this).load(UrlBuilder.blasonUrl(blason, ImageSize.LARGE)).resize(75, 75).memoryPolicy(MemoryPolicy.NO_CACHE).centerInside().into(teamBadgeImage);
                    teamNameView.setText(equipe.getNom());
                    teamLayout.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    /**
     * The header image is the pictogram of the combined trophy that findFirstUnwonTrophee returns;
     * when that is null or has no pictogram, the default cup is shown.
     */
    public void displayTrophyImage() {
        TropheeDto nextTrophee = findFirstUnwonTrophee();
        if (nextTrophee != null && nextTrophee.getPictogramme() != null) {
            Picasso.with(this).load(UrlBuilder.trophyUrl(nextTrophee.getPictogramme())).placeholder(R.drawable.trophee_coupe_default).into(trophyImage);
        } else {
            trophyImage.setImageResource(R.drawable.trophee_coupe_default);
        }
    }

    // Returns the combined trophy preceding the first one not yet won (the last one if all are won)
    private TropheeDto findFirstUnwonTrophee() {
        boolean nextTropheeFound = false;
        TropheeDto nextCombinaisonTrophee = null;
        // Trace with won flags [true, true, false, true]: after two items the result holds the
        // second. The third is unwon, so the result stays on the second and the loop stops. An
        // unwon first item or an empty list gives null.
        for (Iterator iterator = combineTrophees.iterator(); iterator.hasNext() && !nextTropheeFound; ) {
            TropheeDto tropheeDto = (TropheeDto) iterator.next();
            if (!Boolean.TRUE.equals(tropheeDto.isGagne())) {
                nextTropheeFound = true;
                tropheeDto = nextCombinaisonTrophee;
            }
            nextCombinaisonTrophee = tropheeDto;
        }
        return nextCombinaisonTrophee;
    }

    private void loadTrophees() {
        trophyService.loadTrophies(new RequestCallback<java.util.Map<String, List<TropheeDto>>>() {
            @Override
            public void onSuccess(Map<String, List<TropheeDto>> result) {
                // Lists are keyed by enum constant names; a missing key gives null, which
                // fillTrophees treats as empty.
                List<TropheeDto> tropheesIndividuelsAvail = result.get(TropheeTypeEnum.INDIVIDUEL.name());
                List<TropheeDto> tropheesCombinesAvail = result.get(TropheeTypeEnum.COMBINE.name());
                List<TropheeDto> tropheesEquipeAvail = result.get(TropheeTypeEnum.EQUIPE.name());
                // On contruit le hash tropheesById
                tropheesById = new HashMap<Integer, TropheeDto>();
                if (CollectionUtils.isNonEmpty(tropheesIndividuelsAvail)) {
                    for (TropheeDto tropheeDto : tropheesIndividuelsAvail) {
                        tropheesById.put(tropheeDto.getId(), tropheeDto);
                    }
                }
                if (CollectionUtils.isNonEmpty(tropheesCombinesAvail)) {
                    for (TropheeDto tropheeDto : tropheesCombinesAvail) {
                        tropheesById.put(tropheeDto.getId(), tropheeDto);
                    }
                }
                //Récupération des trophées gagnés
                RestResponse<TropheesGagnesDto> response = gainedTropheesService.getWonTrophies();
                // When showErrorIfAny reports that it showed an error, the activity closes instead
                // of showing partial lists.
                if (!errorHandler.showErrorIfAny(response)) {
                    List<Integer> tropheesIndividuelsGagnes = response.getBody().getTropheesIndividuels();
                    List<Integer> tropheesEquipeGagnes = response.getBody().getTropheesEquipe();

                    fillTrophees(tropheesIndividuelsAvail, tropheesIndividuelsGagnes, individualTrophees);
                    // Combined trophies are matched against the won individual ids, since the
                    // response carries no separate list for them.
                    fillTrophees(tropheesCombinesAvail, tropheesIndividuelsGagnes, combineTrophees);
                    // Must follow the combined fill, because findFirstUnwonTrophee reads
                    // combineTrophees.
                    displayTrophyImage();
                    fillTrophees(tropheesEquipeAvail, tropheesEquipeGagnes, teamTrophees);
                    // E.g. 4 won individual ids and 2 won team ids give 6, whatever the filled
                    // lists contain.
                    badgeCount = tropheesIndividuelsGagnes.size() + tropheesEquipeGagnes.size();
                    // This callback runs on the loader's thread, so the view is set on the UI
                    // thread, where TropheesActivity_ also posts displayTrophyImage and setupTabs.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            badgesInfo.setContent(String.valueOf(badgeCount));
                        }
                    });
                    // The badge count is pushed to A4S device info as a string under "badges".
                    Bundle bundle = new Bundle();
                    bundle.putString("badges", String.valueOf(badgeCount));
                    getA4S().updateDeviceInfo(bundle);
                    // Tabs are built only now, so the fragments' adapters read lists that are
                    // already filled.
                    setupTabs();
                    showContent();
                } else {
                    finish();
                }
            }
        });

    }

    public List<TropheeDto> getIndividualTrophees() {
        return individualTrophees;
    }

    public List<TropheeDto> getCombineTrophees() {
        return combineTrophees;
    }

    public List<TropheeDto> getTeamTrophees() {
        return teamTrophees;
    }

    public Map<Integer, TropheeDto> getTropheesById() {
        return tropheesById;
    }

    /**
     * All three fragments share one Bundle with ARG_INITIAL_POSITION set to 1. Team users get two
     * pages, without the team tab; titles match pages by array index.
     */
    protected void setupTabs() {
        simplesFragment = new TropheesSimplesFragment();
        collectifFragment = new TropheesCollectifFragment();
        combinesFragment = new TropheesCombinaisonsFragment();
        Bundle data = new Bundle();
        TropheesIndividuelFragment tropheesIndividuelFragment = simplesFragment;
        data.putInt("ARG_INITIAL_POSITION", 1);
        simplesFragment.setArguments(data);
        collectifFragment.setArguments(data);
        combinesFragment.setArguments(data);

        final Fragment[] pageFragments;
        String[] tabTitles;
        if (configManager.isTeamUser()) {
            pageFragments = new Fragment[]{simplesFragment, combinesFragment};
            tabTitles = new String[]{getString(R.string.trophees_tab_trophees),
                    getString(R.string.trophees_tab_combinaisons)};
        } else {
            pageFragments = new Fragment[]{simplesFragment, combinesFragment, collectifFragment};
            tabTitles = new String[]{getString(R.string.trophees_tab_trophees),
                    getString(R.string.trophees_tab_combinaisons),
                    getString(R.string.trophees_tab_collectif)};
        }

        TabsAdapter adapter = new TabsAdapter(getSupportFragmentManager(), pageFragments, tabTitles);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // Every page must be a TropheesListFragment. The newly selected list is scrolled
                // to the last recorded offset so it lines up with where the header currently sits.
                TropheesListFragment page = (TropheesListFragment) pageFragments[i];
                page.scrollListTo(scrollY);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        tabLayout.setViewPager(viewPager);
        // initialPosition picks the starting tab; for team users, who have two pages, it must be 0
        // or 1.
        viewPager.setCurrentItem(initialPosition);
    }

    public void showContent() {
        contentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Won trophies are flagged and kept; unwon ones are kept only if not masked. E.g. source ids
     * 1, 2 (masked) and 3, with won [3], add 1 and 3, with 3 flagged.
     */
    private void fillTrophees(List<TropheeDto> tropheesSource, List<Integer> tropheesGagnes, List<TropheeDto> tropheesDest) {
        if (CollectionUtils.isNonEmpty(tropheesSource)) {
            for (TropheeDto trophee : tropheesSource) {
                // contains compares the boxed ids with equals.
                if (tropheesGagnes.contains(trophee.getId())) {
                    trophee.setGagne(true);
                    tropheesDest.add(trophee);
                } else {
                    if (!trophee.isMasque()) {
                        tropheesDest.add(trophee);
                    }
                }
            }
        }
        // Items are appended to whatever tropheesDest already holds, then the whole list is sorted
        // by TropheeDto's natural order, which it must define through Comparable.
        Collections.sort(tropheesDest);
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        int minOverlayTransitionY = headerLayout.getHeight();
        float translationAtTop = slidingLayout.getTranslationY();
        // Clamped between minus the header height and 0. E.g. header 300 px: scroll 100 gives
        // -100, and scroll 500 is clamped to -300, hiding the header fully and no further.
        float translationY = ScrollUtils.getFloat(-(scrollY - baseScroll), -minOverlayTransitionY, 0);
        slidingLayout.animate().cancel();
        slidingLayout.setTranslationY(translationY);
        // 260 dp converted to pixels plus one; at density 2 this is 521.
        int minLuminanceTransitionY = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260, getResources().getDisplayMetrics()) + 1;
        float alpha = 1;
        this.scrollY = scrollY;
        if (scrollY < minLuminanceTransitionY) {
            // E.g. scrollY 260 with a limit of 521 gives about 0.5. The overlay stays hidden below
            // the limit and becomes fully opaque at or beyond it, with the fade view at 1.
            alpha = (float) scrollY / minLuminanceTransitionY;
            overlayView.setAlpha(0);
            transparent = true;
        } else {
            overlayView.setAlpha(1);
            transparent = false;
        }
        fadeView.setAlpha(alpha);
    }

    @Override
    public void onDownMotionEvent() {
        // Do nothing for now
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        // Do nothing for now
    }

    /**
     * Gives the message helper this activity as context; this must happen before any toast or
     * error display uses it.
     */
    public void afterInject() {
        errorHandler.setContext(this);
    }
}
