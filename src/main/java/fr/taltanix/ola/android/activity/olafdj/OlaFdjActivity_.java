/*
 * Adds view binding, extra injection and an intent builder to the base activity. onCreate installs
 * its own notifier; initialize then registers the listener, gets the bus, reads the isDreamClicked
 * extra and registers the activity on the bus. After the notifier is restored, setContentView
 * inflates the layout and fires the notifier, so onViewChanged binds the toolbar views and pager
 * and builds the pager. Extras are read again whenever setIntent replaces the intent.
 */
package fr.taltanix.ola.android.activity.olafdj;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.bus.MainThreadBus;
import fr.taltanix.ola.android.bus.event.article.ArticleLoadedEvent;
import fr.taltanix.ola.android.components.commons.NonSwipeableViewPager;

public final class OlaFdjActivity_ extends OlaFdjBaseActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier helper = new OnViewChangedNotifier();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // this activity's notifier is active only while it initializes
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(this.helper);
        // Must precede setContentView: setUpPager reads dreamClicked and posts to the bus, and
        // both are set here.
        initialize(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous);
        // Runs after the previous notifier is restored, but setContentView fires helper directly,
        // so this activity's listener still receives the notification.
        setContentView(R.layout.activity_olafdj);
    }

    private void initialize(final Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        bus = MainThreadBus.getInstance(this);
        injectExtras();
        // Registers on the bus, so it has to follow the bus assignment above.
        scheduleCleanup();
    }

    @Override
    public void setContentView(final int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload fires the notifier, so replacing the content reruns
        // onViewChanged and builds a new pager adapter with new fragments.
        helper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(final View view, final ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        helper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(final View view) {
        super.setContentView(view);
        helper.notifyViewChanged((HasViews) this);
    }

    /**
     * The returned builder launches this activity; startForResult below chooses the launcher.
     */
    public static OlaFdjActivity_.IntentBuilder intentBuilder(final Context context) {
        return new OlaFdjActivity_.IntentBuilder(context);
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // onBackPressed arrived in API level 5, so only older platforms route the back key to it
        // by hand; super.onKeyDown still runs afterwards.
        if ((SdkVersionHelper.getSdkInt() < 5)&&(keyCode == android.view.KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(final HasViews views) {
        backButton = ((LinearLayout) views.findViewById(R.id.backButton));
        toolbarLogo = ((ImageView) views.findViewById(R.id.backToolbarLogo));
        toolbar = ((Toolbar) views.findViewById(R.id.backToolbar));
        toolbarText = ((TextView) views.findViewById(R.id.backToolbarText));
        pager = ((NonSwipeableViewPager) views.findViewById(R.id.olafdjPager));
        // setUpPager dereferences backButton, toolbarText, toolbarLogo and pager, so the layout
        // must contain all of these ids.
        setUpPager();
    }

    private void injectExtras() {
        Bundle extrasBundle = getIntent().getExtras();
        if (extrasBundle!= null) {
            // containsKey tells an absent extra from false; when the key is absent, dreamClicked
            // keeps its previous value.
            if (extrasBundle.containsKey("isDreamClicked")) {
                dreamClicked = extrasBundle.getBoolean("isDreamClicked");
            }
        }
    }

    @Override
    public void setIntent(final Intent newIntent) {
        super.setIntent(newIntent);
        // The pager is not rebuilt here, so a flag read from the new intent takes effect only the
        // next time setUpPager runs.
        injectExtras();
    }

    @Override
    @Subscribe
    public void onArticleFdjSelected(final ArticleLoadedEvent evt) {
        // Forwards to the base handler; the annotation on this override marks it as a subscriber
        // on this class.
        super.onArticleFdjSelected(evt);
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<OlaFdjActivity_.IntentBuilder>
    {

        private android.support.v4.app.Fragment supportFragment;
        private android.app.Fragment fragment;

        public IntentBuilder(final Context context) {
            super(context, OlaFdjActivity_.class);
        }

        // inherited from the builder base: intent is the intent, lastOptions the launch options, context the context
        @Override
        public void startForResult(final int requestCode) {
            // Launch order: support fragment, then platform fragment, then an activity context,
            // then plain startActivity. The last path drops requestCode, so no result comes back,
            // and the support-fragment path passes no launch options.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof android.app.Activity) {
                        ActivityCompat.startActivityForResult(((android.app.Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
        }

    }

}
