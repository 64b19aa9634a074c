/*
 * Prepares the profile container screen on top of ProfileActivity: it takes the profile cache,
 * reads the requested tab from the launch intent and installs its layout. The "page" extra is read
 * during init_, before super.onCreate. It is read again whenever setIntent replaces the intent, so
 * selectedTab follows the latest intent. Setting the layout fires onViewChanged, which calls
 * scheduleCleanup.
 */
package fr.taltanix.ola.android.activity.profile;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.cache2.ProfileCacheSingleton;

// @formatter:off
public final class ProfileContainerActivity_
    extends ProfileActivity
    implements HasViews, OnViewChangedListener
{


    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The private notifier must be current while init_ registers this activity; otherwise the
        // listener would be attached to a different notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_profil_container);
    }

    private void init_(Bundle savedInstanceState) {
        // userSession and selectedTab are both set before super.onCreate, so they already hold
        // values when ProfileActivity's onCreate runs.
        userSession = ProfileCacheSingleton.getInstance(this);
        readPageExtra();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ProfileContainerActivity_.IntentBuilder intent(Context context) {
        return new ProfileContainerActivity_.IntentBuilder(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API level 5 the platform does not call onBackPressed itself, so the first back key
        // press is forwarded to it and later repeats fall through.
        if (((SdkVersionHelper.getSdkInt()< 5)&&(keyCode == KeyEvent.KEYCODE_BACK))&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void readPageExtra() {
        Bundle bundle = getIntent().getExtras();
        // With no extras or no "page" key, selectedTab keeps its current value. With a page extra
        // of 2, selectedTab becomes 2, and Bundle.getInt yields 0 if the key holds a non-int
        // value.
        if (bundle!= null) {
            if (bundle.containsKey("page")) {
                selectedTab = bundle.getInt("page");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Reading again here lets an intent handed to setIntent on a running instance change the
        // selected tab.
        readPageExtra();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs after every setContentView overload, not only the call made in onCreate.
        scheduleCleanup();
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<ProfileContainerActivity_.IntentBuilder>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder(Context context) {
            super(context, ProfileContainerActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // A builder created from a Context falls through to the context branch. An Activity
            // gets ActivityCompat.startActivityForResult with the options, and any other context
            // gets a plain start that drops the request code.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
        }

    }

}
