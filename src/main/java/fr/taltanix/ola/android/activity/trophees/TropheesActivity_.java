/*
 * Sets up the trophy room screen on top of TropheesActivity using AndroidAnnotations. init fills
 * the service fields, reads the "page" extra and calls afterInject, all before the parent's
 * onCreate. Setting the layout then triggers onViewChanged, which binds every header, tab, pager
 * and profile view before calling afterViews. The four display overrides repost the parent's work
 * to the main thread. TropheesIntentBuilder launches the screen with an optional starting page,
 * from a context or from a support fragment.
 */
package fr.taltanix.ola.android.activity.trophees;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.api.trophees.TrophyApiClient;
import fr.taltanix.ola.android.cache2.TrophyCacheSingleton;
import fr.taltanix.ola.android.components.commons.SlidingTabLayout;
import fr.taltanix.ola.android.components.profile.InformationProfile;
import fr.taltanix.ola.android.controllers.profile.SingletonProfileController;
import fr.taltanix.ola.android.utils.SingletonMessageHelper;
import fr.taltanix.ola.android.session.ContextSessionPreferences;

public final class TropheesActivity_
    extends TropheesActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();
    /**
     * The handler is bound to the main looper, so the reposted display methods always run on the
     * UI thread whichever thread calls them.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Listeners that register while this notifier is current, including this activity in init,
        // are the ones setContentView later notifies. The previous notifier is put back right
        // after the parent onCreate.
        OnViewChangedNotifier previous$ = OnViewChangedNotifier.replaceNotifier(notifier);
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous$);
        setContentView(R.layout.activity_salle_trophees);
    }

    private void init(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
        // The services are assigned before afterInject and before the parent onCreate, so both can
        // use them.
        profileService = SingletonProfileController.getInstance(this);
        configManager = ContextSessionPreferences.create(this);
        trophyService = TrophyCacheSingleton.getInstance(this);
        errorHandler = SingletonMessageHelper.getInstance(this);
        gainedTropheesService = new TrophyApiClient(this);
        // Extras come before afterInject, so initialPosition is already set when it runs.
        injectExtras();
        afterInject();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each overload notifies the listeners once the layout is attached, which binds the views
        // through onViewChanged.
        super.setContentView(layoutResID);
        notifier.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        notifier.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        notifier.notifyViewChanged(((HasViews) this));
    }

    public static TropheesIntentBuilder newIntentBuilder(Context context) {
        return new TropheesIntentBuilder(context);
    }

    /**
     * Starting from a support fragment lets that fragment receive the result of startForResult.
     */
    public static TropheesIntentBuilder newIntentBuilder(Fragment fragment) {
        return new TropheesIntentBuilder(fragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API level 5, a first press of the back key (code 4) is turned into onBackPressed,
        // and key repeats are ignored. The event is always passed on afterwards.
        if ((SdkVersionHelper.getSdkInt() < 5)&&(keyCode == 4)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(final HasViews views) {
        // Any id missing from the layout leaves its field null, and these lookups do not check for
        // it.
        badgesInfo = ((InformationProfile) views.findViewById(R.id.tropheesInfoView));
        tabLayout = ((SlidingTabLayout) views.findViewById(R.id.tropheesTabs));
        fadeView = views.findViewById(R.id.toolbarBackground);
        titleView = ((TextView) views.findViewById(R.id.backToolbarText));
        overlayView = views.findViewById(R.id.tabBackground);
        posteLabel = ((TextView) views.findViewById(R.id.posteSeparator));
        contentLayout = ((LinearLayout) views.findViewById(R.id.pageTropheesContainer));
        posteView = ((TextView) views.findViewById(R.id.poste));
        teamNameView = ((TextView) views.findViewById(R.id.equipeView));
        teamLayout = ((LinearLayout) views.findViewById(R.id.equipeContainer));
        headerLayout = ((LinearLayout) views.findViewById(R.id.tropheesHeader));
        screenNameView = ((TextView) views.findViewById(R.id.screenName));
        teamBadgeImage = ((ImageView) views.findViewById(R.id.blasonImage));
        shadowView = views.findViewById(R.id.tropheesTabView);
        viewPager = ((ViewPager) views.findViewById(R.id.tropheesPager));
        slidingLayout = ((LinearLayout) views.findViewById(R.id.pageTropheesHeader));
        trophyImage = ((ImageView) views.findViewById(R.id.tropheesPalier));
        backButton = ((LinearLayout) views.findViewById(R.id.backButton));
        pointsInfo = ((InformationProfile) views.findViewById(R.id.pointsInfoView));
        toolbar = ((Toolbar) views.findViewById(R.id.backToolbar));
        // afterViews runs only after every view field above has been assigned.
        afterViews();
    }

    private void injectExtras() {
        Bundle extras$ = this.getIntent().getExtras();
        // If the extras or the "page" key are missing, initialPosition keeps its current value.
        if (((extras$!= null)&&extras$.containsKey("page"))) {
            initialPosition = extras$.getInt("page");
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A replaced intent reads "page" again, so initialPosition follows the latest intent.
        super.setIntent(newIntent);
        injectExtras();
    }

    public static class TropheesIntentBuilder
        extends ActivityIntentBuilder<TropheesIntentBuilder>
    {

        private Fragment supportFragment;
        private android.app.Fragment fragment;

        public TropheesIntentBuilder(Context context) {
            super(context, TropheesActivity_.class);
        }

        public TropheesIntentBuilder(Fragment fragment) {
            // The fragment's activity is used as the intent's context, and the fragment is kept so
            // that startForResult goes through it.
            super(fragment.getActivity(), TropheesActivity_.class);
            supportFragment = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // The support fragment comes first, then the platform fragment, then an activity
            // context. A context that is not an activity uses plain startActivity, which drops the
            // request code and gives no result.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
        }

        public TropheesIntentBuilder withPage(int value) {
            // The value is stored under the "page" key that injectExtras reads into
            // initialPosition.
            return super.extra("page", value);
        }

    }

    @Override
    public void displayProfile() {
        // The parent method runs later on the main thread, never inline, even when this is called
        // from the main thread itself.
        handler.post(new Runnable() {


            @Override
            public void run() {
                TropheesActivity_.super.displayProfile();
            }

        }
        );
    }

    @Override
    public void displayTrophyImage() {
        // Queued on the main looper, so it runs after any work posted earlier in the same order.
        handler.post(new Runnable() {


            @Override
            public void run() {
                TropheesActivity_.super.displayTrophyImage();
            }

        }
        );
    }

    @Override
    public void setupTabs() {
        // Tab setup touches views, so it is always posted to the main thread rather than run on
        // the caller's thread.
        handler.post(new Runnable() {


            @Override
            public void run() {
                TropheesActivity_.super.setupTabs();
            }

        }
        );
    }

    @Override
    public void showContent() {
        // Deferred to the main thread like the other display methods, so the caller returns before
        // the content is shown.
        handler.post(new Runnable() {


            @Override
            public void run() {
                TropheesActivity_.super.showContent();
            }

        }
        );
    }

}
