/*
 * Binds WebViewActivity to AndroidAnnotations. It reads the "closable" and "url" extras into the
 * parent's fields, then finds the web view and quit button once a layout is set and calls the
 * parent's setupViews to load the page. During onCreate it makes its own notifier the current
 * static one, so that the activity registers itself as a listener there; each setContentView
 * overload then fires that notifier, which runs onViewChanged. The nested IntentBuilder puts the
 * same two extras into the launch intent.
 */
package fr.taltanix.ola.android.activity.webview;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import fr.taltanix.ola.android.R;

public final class OlaWebView_
    extends WebViewActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Receives the listener registrations made while it is the current static notifier; in the
     * code shown that is this activity alone.
     */
    private final OnViewChangedNotifier activityHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must surround injectDependencies and super.onCreate so that registration lands
        // in activityHelper; the previous notifier is put back afterwards.
        final OnViewChangedNotifier previousActivityHelper = OnViewChangedNotifier.replaceNotifier(activityHelper);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousActivityHelper);
        // Runs after the restore; the override notifies activityHelper, which calls onViewChanged
        // and then setupViews, so the extras must already have been read.
        setContentView(R.layout.activity_web_view);
    }

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        activityHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        activityHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        activityHelper.notifyViewChanged(this);
    }

    public static IntentBuilder builder(Context context) {
        return new IntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // If the layout has no views with these ids, the lookups give null and setupViews can then
        // fail on them.
        webView = (WebView) finder.findViewById(R.id.webView);
        quitButton = finder.findViewById(R.id.quitterButton);
        setupViews();
    }

    private void readExtras() {
        Bundle extras_ = getIntent().getExtras();
        // Missing extras, or a missing key below, keep the defaults: closable true and url null.
        if (extras_ == null) {
            return;
        }
        if (extras_.containsKey("closable")) {
            closable = extras_.getBoolean("closable");
        }
        if (extras_.containsKey("url")) {
            url = extras_.getString("url");
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent re-reads the extras but does not run setupViews again, so the page already
        // loaded stays until the views are rebound.
        readExtras();
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<OlaWebView_.IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, OlaWebView_.class);
        }

        public IntentBuilder setClosable(boolean closable) {
            return super.extra("closable", closable);
        }

        public IntentBuilder setUrl(String url) {
            return super.extra("url", url);
        }

        @Override
        public void startForResult(int requestCode) {
            // Launcher order is support fragment, then framework fragment, then an Activity
            // context; any other context starts the activity without a result, so requestCode goes
            // unused there.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        android.support.v4.app.ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
        }

    }

}
