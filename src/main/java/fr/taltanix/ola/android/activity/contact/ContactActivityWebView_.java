package fr.taltanix.ola.android.activity.contact;

import a.a.a.c.c;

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

/**
 * Pairs the web contact screen with the layout binding. Every setContentView overload ends with
 * the same binder call.
 */
public final class ContactActivityWebView_ extends ContactWebActivityBase
        implements a.a.a.c.a_2, a.a.a.c.b_2 {

    private final c binder = new c();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The returned value is restored right after super.onCreate, so the swap spans only
        // injection and the base onCreate.
        c previousNotifier = c.a(binder);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        c.a(previousNotifier);
        // The content view is set after the restore. Its overridden setContentView then calls
        // binder.a, which fills the view fields.
        setContentView(R.layout.activity_contact_webview);
    }

    private void injectDependencies(Bundle savedInstanceState) {
        c.a((a.a.a.c.b_2) this);
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        binder.a((a.a.a.c.a_2) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        binder.a((a.a.a.c.a_2) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        binder.a((a.a.a.c.a_2) this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is forwarded only on the first key-down event, never on repeats, and only under the
        // shown condition.
        if (a.a.a.b_2.a() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    public static ContactWebViewIntentBuilder newIntentBuilder(Context context) {
        return new ContactWebViewIntentBuilder(context);
    }

    @Override
    public void a(a.a.a.c.a_2 views) {
        logoImage = ((ImageView) views.findViewById(R.id.backToolbarLogo));
        webView = ((WebView) views.findViewById(R.id.contact_webview));
        titleText = ((TextView) views.findViewById(R.id.backToolbarText));
        toolbar = ((Toolbar) views.findViewById(R.id.backToolbar));
        backButton = ((LinearLayout) views.findViewById(R.id.backButton));
        // Called last because it uses the views assigned above.
        scheduleCleanup();
    }

    public static class ContactWebViewIntentBuilder
            extends a.a.a.a.a_2<ContactWebViewIntentBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public ContactWebViewIntentBuilder(Context context) {
            super(context, ContactActivityWebView_.class);
        }

        @Override
        public void a(int requestCode) {
            // Precedence is support fragment, then framework fragment, then an Activity in b.
            // Otherwise a plain startActivity runs and requestCode is ignored.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(c, requestCode);
            } else if (fragment != null) {
                fragment.startActivityForResult(c, requestCode, a);
            } else if (b instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) b, c, requestCode, a);
            } else {
                b.startActivity(c, a);
            }
        }
    }
}
