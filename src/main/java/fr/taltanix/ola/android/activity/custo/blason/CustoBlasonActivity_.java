/*
 * Wires CustoBlasonActivityBase into the activity lifecycle: onCreate injects profileController,
 * runs the base onCreate and then sets the custo layout, which makes activityHelper call
 * onViewChanged. onViewChanged looks up the back button and toolbar text and starts the base setup
 * through bindPreviewViews. IntentBuilder builds and starts intents for this screen from a context
 * or a support fragment.
 */
package fr.taltanix.ola.android.activity.custo.blason;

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
import fr.taltanix.ola.android.controllers.profile.SingletonProfileController;

public final class CustoBlasonActivity_
    extends CustoBlasonActivityBase
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier for this activity only; every setContentView overload notifies it once the content
     * is in place.
     */
    private final OnViewChangedNotifier activityHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The value OnViewChangedNotifier.replaceNotifier returns is kept and passed back to OnViewChangedNotifier.replaceNotifier after super.onCreate, so
        // activityHelper is swapped in only around injection and the base onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(activityHelper);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after super.onCreate, so profileController is already injected when
        // bindPreviewViews, reached from onViewChanged(viewFinder), calls getProfile on it.
        setContentView(fr.taltanix.ola.android.R.layout.activity_custo);
    }

    private void injectDependencies(Bundle savedInstanceState) {
        // This is registered while activityHelper is the current notifier, so activityHelper's
        // notifyViewChanged calls reach onViewChanged on this activity.
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        profileController = SingletonProfileController.getInstance(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The layout has to be in place before activityHelper receives this activity, because
        // onViewChanged(viewFinder) looks views up by id.
        super.setContentView(layoutResID);
        activityHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // Sends the same notification as the resource-id overload, for content that is set
        // directly from a view.
        super.setContentView(view, params);
        activityHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        activityHelper.notifyViewChanged((HasViews) this);
    }

    /**
     * Starts building an intent for this editor from any Context.
     */
    public static CustoBlasonActivity_ .IntentBuilder intentBuilder(Context context) {
        return new CustoBlasonActivity_ .IntentBuilder(context);
    }

    public static CustoBlasonActivity_ .IntentBuilder intentBuilder(Fragment supportFragment) {
        return new CustoBlasonActivity_ .IntentBuilder(supportFragment);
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
        // Both views must be found before bindPreviewViews runs, because it sets the toolbar text
        // and the back button's click listener.
        backButton = ((LinearLayout) viewFinder.findViewById(fr.taltanix.ola.android.R.id.backButton));
        backToolbarText = ((TextView) viewFinder.findViewById(fr.taltanix.ola.android.R.id.backToolbarText));
        bindPreviewViews();
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<CustoBlasonActivity_ .IntentBuilder>
    {

        private android.app.Fragment fragment;
        private Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, CustoBlasonActivity_.class);
        }

        public IntentBuilder(Fragment fragment) {
            // The fragment's host activity serves as the context, and the fragment is kept so that
            // a result can return to it.
            super(fragment.getActivity(), CustoBlasonActivity_.class);
            supportFragment = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Tries the support fragment first, then the platform fragment, then an Activity
            // context; only the last branch, a non-Activity context, starts without a result and
            // drops requestCode, and the support-fragment call does not pass lastOptions.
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
