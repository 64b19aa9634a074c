/*
 * Binds the about screen's views and gives callers an intent builder to open it. onCreate installs
 * its own OnViewChangedNotifier around super.onCreate, so inject registers this activity as the
 * listener; it then restores the previous notifier and sets the layout. Each setContentView
 * variant notifies that listener. onViewChanged then looks up the pager, tab strip, back button
 * and title, and calls scheduleCleanup to build the pages.
 */
package fr.taltanix.ola.android.activity.about;

import android.support.v4.app.ActivityCompat;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AboutActivity_ extends AboutActivityBase implements HasViews, OnViewChangedListener {

    /**
     * Holds this activity as its registered listener and is notified after each setContentView
     * call.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    @java.lang.Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        // replaceNotifier swaps in this notifier and returns the old one, so the registration in
        // inject lands on this activity's own injector. Restoring the old one afterwards keeps
        // later registrations from other components out of it.
        final OnViewChangedNotifier oldInjector = OnViewChangedNotifier.replaceNotifier(injector);
        inject(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(oldInjector);
        // Called after the notifier is restored; it fires onViewChanged through injector, which
        // binds the views.
        setContentView(fr.taltanix.ola.android.R.layout.activity_about);
    }

    private void inject(android.os.Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @java.lang.Override
    public void setContentView(int resId) {
        super.setContentView(resId);
        injector.notifyViewChanged((HasViews) this);
    }

    @java.lang.Override
    public void setContentView(android.view.View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.notifyViewChanged((HasViews) this);
    }

    @java.lang.Override
    public void setContentView(android.view.View view) {
        super.setContentView(view);
        injector.notifyViewChanged((HasViews) this);
    }

    /**
     * Usage: AboutActivity_.builder(context).start(), as the footer's regulation banner does.
     */
    public static AboutActivity_.AboutActivityBuilder builder(android.content.Context context) {
        return new AboutActivityBuilder(context);
    }

    @java.lang.Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // Only when SdkVersionHelper.getSdkInt() is below 5 is back handled here; repeat count 0 limits it to the
        // first press of a held key. The key still goes to super afterwards.
        if (SdkVersionHelper.getSdkInt() < 5) {
            if (keyCode == android.view.KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews viewFinder) {
        // The layout must contain all four ids, because scheduleCleanup uses each found view
        // without checking it.
        pager = (android.support.v4.view.ViewPager) viewFinder.findViewById(fr.taltanix.ola.android.R.id.about_pager);
        tabLayout = (fr.taltanix.ola.android.components.commons.SlidingTabLayout) viewFinder.findViewById(fr.taltanix.ola.android.R.id.about_tab);
        backButton = (android.widget.LinearLayout) viewFinder.findViewById(fr.taltanix.ola.android.R.id.backButton);
        titleText = (android.widget.TextView) viewFinder.findViewById(fr.taltanix.ola.android.R.id.backToolbarText);
        // Runs on every setContentView call, so each call rebuilds the fragments and the adapter.
        scheduleCleanup();
    }

    public static class AboutActivityBuilder extends ActivityIntentBuilder<AboutActivityBuilder> {

        private android.app.Fragment fragment;

        private android.support.v4.app.Fragment supportFragment;

        public AboutActivityBuilder(android.content.Context context) {
            super(context, AboutActivity_.class);
        }

        /**
         * Picks the starter in priority order: support fragment, then platform fragment, then an
         * Activity context. With any other context it falls back to startActivity, which ignores
         * requestCode, so no result comes back.
         */
        @java.lang.Override
        public void startForResult(int requestCode) {
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof android.app.Activity) {
                ActivityCompat.startActivityForResult((android.app.Activity) context, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
        }
    }
}
