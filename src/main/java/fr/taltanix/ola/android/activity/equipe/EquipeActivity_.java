/*
 * Subclass of EquipeFicheActivity that sets up the team screen's services, binds its many views
 * and click handlers, and moves some base methods onto the right thread, using the
 * AndroidAnnotations runtime. Creation fills the services before the base onCreate, then inflates
 * the layout, and setContentView triggers onViewChanged. loadComposition and quitTeam run their
 * base work on a background executor. showProfile, showTeamInfo and onQuitResult are posted to the
 * main looper so their base code can touch views. The nested builder is started from a support
 * fragment, and that fragment receives the result.
 */
package fr.taltanix.ola.android.activity.equipe;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.bus.MainThreadBus;
import fr.taltanix.ola.android.bus.team.PlayerSelectedEvent;
import fr.taltanix.ola.android.api.equipe.EquipeApiImpl;
import fr.taltanix.ola.android.controllers.profile.SingletonProfileController;
import fr.taltanix.ola.android.components.commons.SlidingTabLayout;
import fr.taltanix.ola.android.components.profile.InformationProfile;
import fr.taltanix.ola.android.utils.SingletonMessageHelper;
import fr.taltanix.ola.android.dto.generic.SimpleResponse;
import fr.taltanix.ola.android.dto.profile.ProfileSimpleDto;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EquipeActivity_
    extends EquipeFicheActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this instance; onViewChanged is attached to it during creation.
     */
    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();
    /**
     * Handler tied to the main looper; what it posts runs on the UI thread, whatever thread called
     * the wrapped method.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap covers only the base creation, so this instance's registration lands
        // on injectionHelper; the previous notifier is restored before inflation.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(injectionHelper);
        initDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous);

        setContentView(R.layout.activity_equipe);
    }

    private void initDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);

        this.progressHelper = SingletonMessageHelper.getInstance(this);
        this.profileController = SingletonProfileController.getInstance(this);
        // Both bus fields get the same MainThreadBus instance.
        this.uiEventBus = MainThreadBus.getInstance(this);
        this.eventBus = MainThreadBus.getInstance(this);
        this.teamService = new EquipeApiImpl(this);
        // Called after the services are set and before the base onCreate.
        initHelpers();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload rebinds the views after the layout changes.
        injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injectionHelper.notifyViewChanged(this);
    }

    /**
     * Through this builder, only a support fragment can start this screen, so results go back to
     * that fragment.
     */
    public static EquipeIntentBuilder intentBuilder(Fragment fragment) {
        return (new EquipeIntentBuilder(fragment));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Before API 5 the framework does not call onBackPressed by itself
        if ((((SdkVersionHelper.getSdkInt()<5)&&(keyCode == KeyEvent.KEYCODE_BACK))&&(event.getRepeatCount() == 0))) {
            // Only the first press counts, and the event is still passed to the base handler.
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Fields are bound by id; a field stays null if the current layout has no view with that
        // id.
        this.avatarImage  = ((ImageView) finder.findViewById(R.id.equipeInviterButton));
        this.pager  = ((ViewPager) finder.findViewById(R.id.equipePager));
        this.dragView  = ((View) finder.findViewById(R.id.slidingTabLayoutContainer));
        this.profileMembre  = ((InformationProfile) finder.findViewById(R.id.equipeMembresInfoView));
        this.backToolbar  = ((Toolbar) finder.findViewById(R.id.backToolbar));
        this.myHeader  = ((View) finder.findViewById(R.id.toolbarBackground));
        this.llayCaptain  = ((LinearLayout) finder.findViewById(R.id.equipeInviterContainer));
        this.blasonPlaceholder  = ((ImageView) finder.findViewById(R.id.equipeQuitterButton));
        this.imgTeam  = ((ImageView) finder.findViewById(R.id.equipeBlason));
        this.llayBack  = ((LinearLayout) finder.findViewById(R.id.backButton));
        this.profilePoints  = ((InformationProfile) finder.findViewById(R.id.equipePointsInfoView));
        this.profileClassement  = ((InformationProfile) finder.findViewById(R.id.equipeClassementInfoView));
        this.tabs  = ((SlidingTabLayout) finder.findViewById(R.id.equipeTabs));
        this.mainContent  = ((View) finder.findViewById(R.id.tabBackground));
        this.tvwTeamName  = ((TextView) finder.findViewById(R.id.equipeNameView));
        this.layoutSliding  = ((View) finder.findViewById(R.id.equipe_header));
        this.tvwSubtitle  = ((TextView) finder.findViewById(R.id.backToolbarText));
        // Click handlers are attached only to views that were found, so a layout missing one of
        // these ids leaves that action without a listener.
        if (imgTeam!= null) {
            imgTeam.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Tapping the team blason image calls llayEdit.
                    EquipeActivity_.this.llayEdit();
                }

            });
        }
        if (blasonPlaceholder!= null) {
            blasonPlaceholder.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // The view bound from equipeQuitterButton triggers llayQuit.
                    EquipeActivity_.this.llayQuit();
                }

            });
        }
        if (avatarImage!= null) {
            avatarImage.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // The view bound from equipeInviterButton triggers llayInvite.
                    EquipeActivity_.this.llayInvite();
                }

            });
        }
        // Runs after every field and listener is set, and again on any later content change.
        initViews();
    }

    @Override
    @Subscribe
    public void onSelectJoueurEvent(PlayerSelectedEvent event) {
        super.onSelectJoueurEvent(event);
    }

    @Override
    public void showProfile(final ProfileSimpleDto profile) {
        // Posted rather than run inline, so the base showProfile runs later on the UI thread, even
        // when called from that thread.
        mainHandler.post(new Runnable() {


            @Override
            public void run() {
                EquipeActivity_.super.showProfile(profile);
            }

        });
    }

    @Override
    public void showTeamInfo(final ProfileSimpleDto profile) {
        // Same main-looper step for showTeamInfo; the profile is captured as final for the
        // runnable.
        mainHandler.post(new Runnable() {


            @Override
            public void run() {
                EquipeActivity_.super.showTeamInfo(profile);
            }

        });
    }

    @Override
    public void onQuitResult(final SimpleResponse response) {
        // Handling of the quit result is posted to the UI thread, so this method can be called
        // from any thread.
        mainHandler.post(new Runnable() {


            @Override
            public void run() {
                EquipeActivity_.super.onQuitResult(response);
            }

        });
    }

    @Override
    public void loadComposition() {
        // The base loadComposition runs on an executor thread and this call returns immediately;
        // failures go to the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    EquipeActivity_.super.loadComposition();
                } catch (Throwable _t) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),_t);
                }
            }

        });
    }

    @Override
    public void quitTeam() {
        // Same background step for quitTeam, so callers must not expect the quit to be done when
        // this returns.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    EquipeActivity_.super.quitTeam();
                } catch (Throwable _t) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),_t);
                }
            }

        });
    }

    public static class EquipeIntentBuilder
        extends ActivityIntentBuilder<EquipeIntentBuilder>
    {

        private android.app.Fragment fragment;
        private Fragment supportFragment;

        /**
         * The context comes from the fragment's activity, so the fragment must already be
         * attached. The fragment is also kept as supportFragment, which startForResult checks
         * first.
         */
        public EquipeIntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), (EquipeActivity_ .class));
            supportFragment = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // The constructor sets this field, so this is the branch taken: the support fragment
            // starts the activity and gets the result, and lastOptions are not passed here.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof android.app.Activity) {
                        android.support.v4.app.ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
        }

    }

}
