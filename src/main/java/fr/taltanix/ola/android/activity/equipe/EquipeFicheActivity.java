/*
 * Shows the user's team sheet: crest, name, points, ranking and members above a sliding panel with
 * a formation tab and a statistics tab. initHelpers and initViews set up the event bus
 * registration, back button, panel and tabs, then fetch the profile. onResume fetches it again.
 * Each fetch runs showProfile, which toggles captain controls, requests the profile again for the
 * header, and loads the composition for both fragments. The composition, team name and crest URL
 * live in fields because showTeamInfo and loadComposition may finish in either order and both feed
 * statsFragment. Player taps arrive as PlayerSelectedEvent, and leaving the team goes through a
 * confirmation dialog and a synchronous API call.
 */
package fr.taltanix.ola.android.activity.equipe;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.activity.base.BaseAppCompatActivity;
import fr.taltanix.ola.android.activity.base.ToolbarScrollListener;
import fr.taltanix.ola.android.activity.custo.blason.CustoBlasonActivity_;
import fr.taltanix.ola.android.api.equipe.EquipeApi;
import fr.taltanix.ola.android.api.error.ApiErrorHandler;
import fr.taltanix.ola.android.bus.EventBusBase;
import fr.taltanix.ola.android.bus.fragment.TeamUpdatedEvent;
import fr.taltanix.ola.android.bus.team.PlayerSelectedEvent;
import fr.taltanix.ola.android.bus.window.BackgroundEvent;
import fr.taltanix.ola.android.components.commons.SlidingTabLayout;
import fr.taltanix.ola.android.components.commons.TabsAdapter;
import fr.taltanix.ola.android.components.equipe.PosteJoueur;
import fr.taltanix.ola.android.components.equipe.StatutValidation;
import fr.taltanix.ola.android.components.profile.InformationProfile;
import fr.taltanix.ola.android.components.scroll.PageScrollController;
import fr.taltanix.ola.android.controllers.profile.Callback;
import fr.taltanix.ola.android.controllers.profile.ProfileController;
import fr.taltanix.ola.android.dto.equipe.CompositionEquipeDto;
import fr.taltanix.ola.android.dto.equipe.InformationsEquipeDto;
import fr.taltanix.ola.android.dto.equipe.TeamSimpleDto;
import fr.taltanix.ola.android.dto.generic.RestResponse;
import fr.taltanix.ola.android.dto.generic.SimpleResponse;
import fr.taltanix.ola.android.dto.profile.ProfileSimpleDto;
import fr.taltanix.ola.android.utils.MessageHelper;
import fr.taltanix.ola.android.utils.UrlBuilder;
import fr.taltanix.ola.android.analytics.ContextAnalyticsTracker;
import fr.taltanix.ola.android.image2.ImageSize;
import fr.taltanix.ola.android.memory.MemoryUtils;

import org.springframework.core.NestedRuntimeException;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class EquipeFicheActivity extends BaseAppCompatActivity {

    protected Toolbar backToolbar;

    protected View myHeader;

    protected LinearLayout llayBack;

    protected ImageView imgTeam;

    protected LinearLayout llayCaptain;

    protected ImageView avatarImage;

    protected ImageView blasonPlaceholder;

    protected TextView tvwTeamName;

    protected TextView tvwSubtitle;

    protected InformationProfile profilePoints;

    protected InformationProfile profileClassement;

    protected InformationProfile profileMembre;

    protected ViewPager pager;

    protected SlidingTabLayout tabs;

    protected View dragView;

    protected View mainContent;

    protected View layoutSliding;

    protected MessageHelper progressHelper;

    /**
     * Carries only the window background event here, while eventBus handles player selections and
     * TeamUpdatedEvent.
     */
    EventBusBase uiEventBus;

    EquipeApi teamService;

    protected ProfileController profileController;

    EventBusBase eventBus;

    /**
     * Holds the vertical position of the sliding panel; both tab fragments share it through
     * bindScrollHolder.
     */
    private PageScrollController slidingPanel;

    private String nomEquipe;

    private String moderation;

    private FormationFragment formationFragment;

    private EquipeStatistiquesFragment statsFragment;

    private String urlBlason;

    /**
     * Null until loadComposition runs; showTeamInfo and onSelectJoueurEvent read it again later.
     */
    private RestResponse<CompositionEquipeDto> composition;

    public void initHelpers() {
        progressHelper.setContext(this);
        // Pairs with the unregister in onDestroy; the @Subscribe handler receives events only
        // while registered.
        eventBus.register(this);
    }

    public void initViews() {
        // event background
        uiEventBus.post(new BackgroundEvent(R.drawable.bg_dashboard, getWindow()));
        llayBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        this.tvwSubtitle.setText(getString(R.string.equipe_title));
        this.backToolbar.setBackgroundColor(this.getResources().getColor(R.color.transparent));
        // The panel is built before the tabs because setupTabs binds each fragment to it.
        this.setupTabs(this.createSlidingPanel());

        // récupérer le profile
        Callback callback = new Callback<ProfileSimpleDto>() {
            @Override
            public void onSuccess(ProfileSimpleDto profileSimple) {
                Log.i("AVA", "<< MainActivity getProfileSimple: succeed");
                EquipeFicheActivity.this.showProfile(profileSimple);
            }

            @Override
            public void onError() {
                Log.i("AVA", "<< MainActivity getProfileSimple: failed");
            }
        };

        // Success goes through showProfile, which onResume also triggers, so showProfile can run
        // several times for one screen.
        profileController.getProfile(callback);
    }

    protected void showProfile(ProfileSimpleDto profile) {

        // Reads the team's name without a null check, so the profile is expected to carry a team
        // on this screen.
        ContextAnalyticsTracker.getInstance(EquipeFicheActivity.this).trackTask("7", "fiche_equipe::" + profile.getEquipe().getNom());


        String poste =  profile.getPoste();

        // Only a captain sees llayCaptain; INVISIBLE rather than GONE keeps its space in the
        // layout.
        if (poste!=null && PosteJoueur.CAPITAINE.name().equals(poste)){
            llayCaptain.setVisibility(View.VISIBLE);
        }else{
            llayCaptain.setVisibility(View.INVISIBLE);
        }

        // A second profile request whose success fills the header through showTeamInfo.
        this.requestProfile();

        this.loadComposition();

        // Set after loadComposition's fetch, so it covers later calls such as quitTeams and
        // fetches in subsequent showProfile runs.
        teamService.setRestErrorHandler(new ApiErrorHandler() {
            @Override
            protected void handleError(NestedRuntimeException se) {
                EquipeFicheActivity.this.progressHelper.showToast(se.getMessage());
            }
        });
        MemoryUtils.collectGarbage();
    }

    /**
     * Synchronous fetch; the response goes to formationFragment to place players, and the body
     * goes to statsFragment with whatever name and crest are known so far.
     */
    public void loadComposition() {
        composition = teamService.fetchComposition();
        formationFragment.onCompositionLoaded(composition);

        statsFragment.setInformations(this.nomEquipe, urlBlason, composition.getBody());
    }

    private PageScrollController createSlidingPanel() {
        // The page range runs from 0 to the panel's measured height, which can still be 0 before
        // the first layout; the listener below re-applies the height once it is known.
        slidingPanel = new PageScrollController(0, layoutSliding.getMeasuredHeight());
        slidingPanel.attach(dragView);
        slidingPanel.addScrollListener(new ToolbarScrollListener(mainContent, myHeader, layoutSliding));

        // asseoir le panneau en position basse
        layoutSliding.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // On each layout pass where the page is at or below the measured height, the page
                // is set to that height. For example, a page of 0 with a height of 600 becomes
                // 600. The listener removes itself only on a pass where the page exceeds the
                // measured height.
                if (slidingPanel.getPage() <= layoutSliding.getMeasuredHeight()) {
                    slidingPanel.setPage(layoutSliding.getMeasuredHeight());
                } else {
                    layoutSliding.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        return slidingPanel;
    }

    private void setupTabs(final PageScrollController scrollController) {
        formationFragment = new CompositionFragment();
        statsFragment = new EquipeStatistiquesAndroidFragment();

        // Both fragments share one controller, so the panel follows whichever tab is scrolled.
        formationFragment.bindScrollHolder(scrollController);
        statsFragment.bindScrollHolder(scrollController);

        Fragment[] fragments = new Fragment[] { formationFragment, statsFragment };
        String[] titles = new String[] { getString(R.string.equipe_tab_composition), getString(R.string.equipe_tab_statistiques) };

        pager.setAdapter(new TabsAdapter(getSupportFragmentManager(), fragments, titles));
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int pos, float ratio, int interval) {
                // Every swipe step notifies the controller, keeping the panel in step with the tab
                // being shown.
                scrollController.notifyPageChanged();
            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        tabs.setViewPager(pager);
    }

    /**
     * Récupére le profil du user
     */
    private void requestProfile() {
        Callback callback = new Callback<ProfileSimpleDto>() {
            @Override
            public void onSuccess(ProfileSimpleDto profileTemp) {
                Log.i("AVA", "<< EquipeActivity getProfileSimple: succeed");
                EquipeFicheActivity.this.showTeamInfo(profileTemp);
            }

            @Override
            public void onError() {
                Log.i("AVA", "<< EquipeActivity getProfileSimple: failed");
            }
        };

        profileController.getProfile(callback);
    }

    /**
     * affichage des informations de l'équipe (nom, blason)
     * 
     */
    protected void showTeamInfo(ProfileSimpleDto profile) {

        TeamSimpleDto team = profile.getEquipe();

        // l'image du blason
        this.urlBlason = team.getBlason();

        // A null or empty crest key falls back to the bundled default image. Neither branch reads
        // or writes Picasso's memory cache, so the crest is fetched afresh each time.
        if(this.urlBlason==null || "".equals(this.urlBlason)) {
            Picasso.with(this).load(R.drawable.default_img_blason).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).resize(360, 360).centerCrop().into(this.imgTeam);
        } else {
            Picasso.with(this).load(UrlBuilder.blasonUrl(this.urlBlason, ImageSize.LARGE))
                .resize(360, 360)
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .into(this.imgTeam);
        }

        // le nom
        this.nomEquipe = team.getNom();
        this.tvwTeamName.setText(team.getNom());
        // If the composition already arrived, the stats tab is refreshed now that the name and
        // crest are known; otherwise loadComposition passes them later.
        if (this.composition != null) {
            statsFragment.setInformations(this.nomEquipe, this.urlBlason, this.composition.getBody());
        }

        // les infos point/classement/membre
        this.profilePoints.setContent(team.getPoint());
        this.profileClassement.setContent(team.getClassement());
        this.profileMembre.setContent(team.getMembres());

        // Kept for llayEdit, which allows editing only a refused team.
        this.moderation = team.getModeration();

        // Re-measures the panel at its current width with unbounded height after its content
        // changed, so its measured height reflects the new content.
        this.layoutSliding.measure(View.MeasureSpec.makeMeasureSpec(this.layoutSliding.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }

    /**
     * Logs the tap, then asks for confirmation; the team is left only from the dialog's positive
     * button.
     */
    public void llayQuit() {
        ContextAnalyticsTracker.getInstance(this).trackAction("7","fiche_equipe::quitter");
        showQuitDialog();
    }

    /**
     * Opens the invitation overlay on its own, without a crest URL or edition flag.
     */
    public void llayInvite() {
        ContextAnalyticsTracker.getInstance(this).trackAction("7","fiche_equipe::inviter");
        OverlayInvitationEquipe_.intentBuilder(EquipeFicheActivity.this)
                .invitationSeule(true)
                .start();
    }

    public void llayEdit() {
        // Crest editing opens only when moderation equals the refused label; otherwise the tap
        // does nothing.
        if (StatutValidation.REFUSE.getLibelle().equals(moderation)){
            ContextAnalyticsTracker.getInstance(this).trackAction("7","fiche_equipe::modifier");
            CustoBlasonActivity_.intentBuilder(this).start();
        }
    }

    @Subscribe
    public void onSelectJoueurEvent(PlayerSelectedEvent joueurEvent) {
        // getPlayerAt yields null for slots past the player list; such a selection opens the
        // invitation overlay instead of a player sheet.
        if (joueurEvent.getPlayer() == null){
            OverlayInvitationEquipe_.intentBuilder(EquipeFicheActivity.this).invitationSeule(true).start();
        }else{
            //récupèrer la composition d'équipe

            InformationsEquipeDto informations = new InformationsEquipeDto();
            informations.setNomEquipe(this.nomEquipe);
            informations.setUrlBlason(this.urlBlason);

            // Reads composition without a null check, so a player tap assumes loadComposition has
            // run. The player list is copied only when a body exists, and the overlay still gets
            // the name and crest.
            if (composition.getBody()!=null)
                informations.setJoueurs(composition.getBody().getJoueurs());

            OverlayFichesJoueur_.intentBuilder(EquipeFicheActivity.this)
                .infosEquipe(informations)
                .joueurTouched(joueurEvent.getPlayer())
                .start();
        }
    }

    protected void quitTeam() {
        // Synchronous call; the result decides between showing an error and leaving the screen.
        SimpleResponse result = teamService.quitTeams();
        onQuitResult(result);
    }

    protected void onQuitResult(SimpleResponse result) {
        // Hides the progress shown by the dialog in both outcomes. On success it clears the cached
        // profile, tells other screens through TeamUpdatedEvent and closes.
        progressHelper.hideProgress();
        if (!progressHelper.showErrorIfAny(result)) {
            profileController.clearProfile();
            progressHelper.showToastOnMain(getString(R.string.equipe_quitter_validation));
            eventBus.post(new TeamUpdatedEvent());
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        eventBus.unregister(this);
    }
    private void showQuitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogTheme);
        builder.setTitle(getString(R.string.equipe_titre_confirmation));
        builder.setMessage(getString(R.string.equipe_quitter_confirmation));
        builder.setPositiveButton(getString(R.string.dialog_confirmer), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Progress is shown before the blocking quitTeam call; onQuitResult hides it.
                EquipeFicheActivity.this.progressHelper.showProgress(getString(R.string.equipe_quitter_encours), getString(R.string.equipe_quitter_patienter));
                EquipeFicheActivity.this.quitTeam();
            }
        });
        builder.setNegativeButton(getString(R.string.dialog_annuler), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        // show it
        builder.create().show();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so Calligraphy can apply its fonts to inflated views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onResume(){
        // Fetches the profile again on each resume so the header and composition are rebuilt
        // through showProfile.
        super.onResume();

        // récupérer le profile à jour!

        Callback callback = new Callback<ProfileSimpleDto>() {
            @Override
            public void onSuccess(ProfileSimpleDto profileTemp) {
                Log.i("AVA", "<< EquipeActivity getProfileSimple: succeed");
                EquipeFicheActivity.this.showProfile(profileTemp);
            }

            @Override
            public void onError() {
                Log.i("AVA", "<< EquipeActivity getProfileSimple: failed");
            }
        };
        profileController.getProfile(callback);
    }
}
