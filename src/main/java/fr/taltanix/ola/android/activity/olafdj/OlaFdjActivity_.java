package fr.taltanix.ola.android.activity.olafdj;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.c.a.h;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.bus.MainThreadBus;
import fr.taltanix.ola.android.bus.event.article.ArticleFdjSelectedEvent;
import fr.taltanix.ola.android.components.commons.NonSwipeableViewPager;

/**
 * Hosts the article pager. The bus and the intent extras are set up before the layout is bound,
 * because setUpPager uses both.
 */
public final class OlaFdjActivity_ extends OlaFdjBaseActivity
    implements a.a.a.c.a_2, a.a.a.c.b_2
{

    private final a.a.a.c.c helper = new a.a.a.c.c();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // this activity's notifier is active only while it initializes
        a.a.a.c.c previous = a.a.a.c.c.a(this.helper);
        // initialize runs before super.onCreate and before setContentView, so bus and dreamClicked
        // are set when setUpPager runs.
        initialize(savedInstanceState);
        super.onCreate(savedInstanceState);
        // The previous helper is restored before setContentView. View binding below uses this
        // activity's own helper field.
        a.a.a.c.c.a(previous);
        setContentView(R.layout.activity_olafdj);
    }

    private void initialize(final Bundle savedInstanceState) {
        a.a.a.c.c.a((a.a.a.c.b_2) this);
        bus = MainThreadBus.getInstance(this);
        injectExtras();
        scheduleCleanup();
    }

    @Override
    public void setContentView(final int layoutResID) {
        // The layout is set first, so the helper is handed an activity whose views already exist.
        super.setContentView(layoutResID);
        helper.a((a.a.a.c.a_2) this);
    }

    @Override
    public void setContentView(final View view, final ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        helper.a((a.a.a.c.a_2) this);
    }

    @Override
    public void setContentView(final View view) {
        super.setContentView(view);
        helper.a((a.a.a.c.a_2) this);
    }

    public static OlaFdjActivity_.IntentBuilder intentBuilder(final Context context) {
        return new OlaFdjActivity_.IntentBuilder(context);
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Only the first Back press is handled here. Auto-repeats, with a repeat count above zero,
        // are ignored.
        if ((a.a.a.b_2.a() < 5)&&(keyCode == android.view.KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void a(final a.a.a.c.a_2 views) {
        backButton = ((LinearLayout) views.findViewById(R.id.backButton));
        toolbarLogo = ((ImageView) views.findViewById(R.id.backToolbarLogo));
        toolbar = ((Toolbar) views.findViewById(R.id.backToolbar));
        toolbarText = ((TextView) views.findViewById(R.id.backToolbarText));
        pager = ((NonSwipeableViewPager) views.findViewById(R.id.olafdjPager));
        setUpPager();
    }

    private void injectExtras() {
        // If the key is absent, dreamClicked keeps its current value, which is false by default.
        Bundle extrasBundle = getIntent().getExtras();
        if (extrasBundle!= null) {
            if (extrasBundle.containsKey("isDreamClicked")) {
                dreamClicked = extrasBundle.getBoolean("isDreamClicked");
            }
        }
    }

    @Override
    public void setIntent(final Intent newIntent) {
        // A replacing intent has its extras read again.
        super.setIntent(newIntent);
        injectExtras();
    }

    @Override
    @h
    public void onArticleFdjSelected(final ArticleFdjSelectedEvent evt) {
        super.onArticleFdjSelected(evt);
    }

    public static class IntentBuilder
        extends a.a.a.a.a_2<OlaFdjActivity_.IntentBuilder>
    {

        private android.support.v4.app.Fragment supportFragment;
        private android.app.Fragment fragment;

        public IntentBuilder(final Context context) {
            super(context, OlaFdjActivity_.class);
        }

        // inherited from the builder base: c is the intent, a the launch options, b the context
        @Override
        public void a(final int requestCode) {
            // Prefers the support fragment, then the framework fragment, then an Activity context.
            // Any other context starts the activity without a result, so requestCode is dropped.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(c, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(c, requestCode, a);
                } else {
                    if (b instanceof android.app.Activity) {
                        android.support.v4.app.a_2.a(((android.app.Activity) b), c, requestCode, a);
                    } else {
                        b.startActivity(c, a);
                    }
                }
            }
        }

    }

}
