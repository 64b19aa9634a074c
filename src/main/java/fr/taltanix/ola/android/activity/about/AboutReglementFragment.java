/*
 * Binds the rules fragment's views and dependencies. onCreate registers this fragment on its own
 * view notifier and takes the profile controller singleton for the host activity. onCreateView
 * falls back to inflating the rules layout. onViewCreated fires the notifier, so onViewChanged
 * looks up the web view and progress bar and starts setupWebView.
 */
package fr.taltanix.ola.android.activity.about;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.controllers.profile.SingletonProfileController;

public final class AboutReglementFragment extends AboutReglementBaseFragment
        implements HasViews, OnViewChangedListener {

    private View rootView;
    private final OnViewChangedNotifier lifecycleHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Collect the view listeners registered during injection, then restore the previous notifier
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(lifecycleHelper);
        // Runs before super.onCreate and while lifecycleHelper is current, so both the listener
        // and presenter are in place before any view exists.
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_about_reglements, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        rootView = null;
        super.onDestroyView();
    }

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        // Called from onCreate, when the fragment is already attached, so getActivity returns the
        // host for the controller lookup.
        presenter = SingletonProfileController.getInstance(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lifecycleHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both lookups must come before setupWebView, which dereferences webView and progressBar
        // directly.
        webView = (WebView) hasViews.findViewById(R.id.webview);
        progressBar = (ProgressBar) hasViews.findViewById(R.id.about_reglements_progressBar);
        setupWebView();
    }
}
