/*
 * Activity that binds the contact web page screen. onCreate registers the activity on its own view
 * notifier, then sets the content layout; every setContentView overload fires the notifier, so
 * onViewChanged fills the toolbar, back button, title and web view fields and then calls
 * scheduleCleanup to set them up. The nested builder creates intents for this activity and starts
 * it from a support fragment, a framework fragment, an activity or a plain context.
 */
package fr.taltanix.ola.android.activity.contact;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.taltanix.ola.android.R;

public final class ContactActivityWebView_ extends ContactWebActivityBase
        implements HasViews, OnViewChangedListener {

    /**
     * Notifier owned by this activity; only listeners registered while it is swapped in during
     * onCreate receive its view-changed calls.
     */
    private final OnViewChangedNotifier binder = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must surround injectDependencies so the registration lands on binder; the
        // previous notifier is put back once the base onCreate is done.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(binder);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The content view is set after the restore. Its overridden setContentView then calls
        // binder.notifyViewChanged, which fills the view fields.
        setContentView(R.layout.activity_contact_webview);
    }

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    /**
     * All three overloads notify after the base call, so the fields are rebound whichever way the
     * content is set.
     */
    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        binder.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        binder.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        binder.notifyViewChanged((HasViews) this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only on SDK levels below 5 is the first back key press turned into onBackPressed; the
        // event still goes on to the base handler in every case.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Static entry point; callers chain builder options and then start this activity.
     */
    public static ContactWebViewIntentBuilder newIntentBuilder(Context context) {
        return new ContactWebViewIntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews views) {
        logoImage = ((ImageView) views.findViewById(R.id.backToolbarLogo));
        webView = ((WebView) views.findViewById(R.id.contact_webview));
        titleText = ((TextView) views.findViewById(R.id.backToolbarText));
        toolbar = ((Toolbar) views.findViewById(R.id.backToolbar));
        backButton = ((LinearLayout) views.findViewById(R.id.backButton));
        // Runs after all lookups because scheduleCleanup dereferences backButton, titleText and
        // webView; the layout must contain those ids or it throws NullPointerException.
        scheduleCleanup();
    }

    public static class ContactWebViewIntentBuilder
            extends ActivityIntentBuilder<ContactWebViewIntentBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public ContactWebViewIntentBuilder(Context context) {
            // The built intent targets this activity class; intent and lastOptions used below come
            // from ActivityIntentBuilder.
            super(context, ContactActivityWebView_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // Precedence is support fragment, then framework fragment, then an Activity in context.
            // Otherwise a plain startActivity runs and requestCode is ignored.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
        }
    }
}
