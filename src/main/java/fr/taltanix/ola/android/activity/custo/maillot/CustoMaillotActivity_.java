/*
 * Wires CustoMaillotActivityBase into the activity lifecycle: onCreate injects the profile cache,
 * event bus, message helper, profile controller and a new ProfileApiClient, then registers with
 * the bus through bindPreviewViews before the base onCreate runs. Setting the custo layout makes
 * activityHelper call onViewChanged, which finds the back button and toolbar text and starts the
 * base setup through setupColorPicker. bindStepViews is overridden to run the base upload on
 * BackgroundExecutor, and IntentBuilder starts this screen from a context or a support fragment.
 */
package fr.taltanix.ola.android.activity.custo.maillot;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.bus.MainThreadBus;
import fr.taltanix.ola.android.controllers.profile.SingletonProfileController;
import fr.taltanix.ola.android.cache2.ProfileCacheSingleton;
import fr.taltanix.ola.android.utils.SingletonMessageHelper;

public final class CustoMaillotActivity_
    extends CustoMaillotActivityBase
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier for this activity only; each setContentView overload notifies it once the content
     * is set.
     */
    private final OnViewChangedNotifier activityHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(activityHelper);
        // The value OnViewChangedNotifier.replaceNotifier returns is kept and passed back to OnViewChangedNotifier.replaceNotifier after super.onCreate, so
        // activityHelper is swapped in only around injection and the base onCreate.
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(fr.taltanix.ola.android.R.layout.activity_custo);
    }

    private void injectDependencies(Bundle savedInstanceState) {
        // This is registered while activityHelper is the current notifier, so activityHelper's
        // notifications reach onViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        profileRepository = ProfileCacheSingleton.getInstance(this);
        eventBus = MainThreadBus.getInstance(this);
        errorDisplayer = SingletonMessageHelper.getInstance(this);
        progressController = SingletonProfileController.getInstance(this);
        // Each activity instance gets its own ProfileApiClient, so the error handler set in
        // setupColorPicker applies only to this screen's client.
        imageService = new fr.taltanix.ola.android.api.profile.ProfileApiClient(this);
        // This must come last, because bindPreviewViews registers with eventBus, which is only
        // assigned above.
        bindPreviewViews();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The layout has to be in place before activityHelper receives this activity, because
        // onViewChanged(viewFinder) looks views up by id.
        activityHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // Sends the same notification for content set from a view with layout params.
        super.setContentView(view, params);
        activityHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        // Sends the same notification for content set from a view alone.
        super.setContentView(view);
        activityHelper.notifyViewChanged((HasViews) this);
    }

    public static CustoMaillotActivity_ .IntentBuilder intentBuilder(Context context) {
        return new CustoMaillotActivity_ .IntentBuilder(context);
    }

    /**
     * Builds the intent from a support fragment so that a result can return to that fragment.
     */
    public static CustoMaillotActivity_ .IntentBuilder intentBuilder(Fragment supportFragment) {
        return new CustoMaillotActivity_ .IntentBuilder(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key press with no repeat calls onBackPressed here only when SdkVersionHelper.getSdkInt() is
        // below 5. The event is always passed on to super.onKeyDown as well.
        boolean isLessThankGB_ = (SdkVersionHelper.getSdkInt()<5);
        if (isLessThankGB_) {
            switch (keyCode) {
                case  KeyEvent.KEYCODE_BACK:
                    if (0 == event.getRepeatCount()) {
                        onBackPressed();
                    }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews viewFinder) {
        backButton = ((LinearLayout) viewFinder.findViewById(fr.taltanix.ola.android.R.id.backButton));
        backToolbarText = ((TextView) viewFinder.findViewById(fr.taltanix.ola.android.R.id.backToolbarText));
        // setupColorPicker uses both views just found, so they must be looked up first.
        setupColorPicker();
    }

    // Runs the upload off the UI thread
    @Override
    public void bindStepViews() {
        // onValidate returns at once, and the REST call, the result, the event and finish all run
        // on the executor's thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    // The qualified super call reaches the base implementation, not this override,
                    // which would only queue another task.
                    CustoMaillotActivity_ .super.bindStepViews();
                } catch (Throwable e) {
                    // Any Throwable, not only exceptions, is handed to the default uncaught
                    // exception handler along with the executor's thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<CustoMaillotActivity_ .IntentBuilder>
    {

        private android.app.Fragment fragment;
        private Fragment supportFragment;

        public IntentBuilder(Context context) {
            // For a plain context start; the intent targets this activity class.
            super(context, CustoMaillotActivity_.class);
        }

        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), CustoMaillotActivity_.class);
            supportFragment = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Tries the support fragment first, then the platform fragment, then an Activity
            // context; a non-Activity context starts without a result and drops requestCode, and
            // the support-fragment path does not pass lastOptions.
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

    }

}
