/*
 * Inflates the FAQ layout and binds its web view and question list before handing off to
 * setupList. onCreate registers this fragment on its own notifier, and onCreateView keeps the
 * inflated root so findViewById can search it. onViewCreated fires the notifier, which sets
 * webView and listView and builds the list. onDestroyView clears the root, so lookups return null
 * until a new view is created.
 */
package fr.taltanix.ola.android.activity.about;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import fr.taltanix.ola.android.R;

/**
 * Classe de gestion des F.A.Q
 */
public final class FaqFragment extends FaqFragmentBase implements HasViews, OnViewChangedListener {

    private View rootView;

    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        final OnViewChangedNotifier oldInjector = OnViewChangedNotifier.replaceNotifier(injector);
        inject(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(oldInjector);
    }

    @Override
    public View findViewById(int id) {
        // Searches only this fragment's own root view, and returns null when no view exists.
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the base class wins; only otherwise is the FAQ layout inflated,
        // left unattached because the fragment manager adds it.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_about_faq, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        rootView = null;
        super.onDestroyView();
    }

    private void inject(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The root is already stored by onCreateView at this point, so the lookups in
        // onViewChanged find their views.
        injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(HasViews viewFinder) {
        webView = (WebView) viewFinder.findViewById(R.id.detail);
        listView = (ListView) viewFinder.findViewById(R.id.listViewQuestion);
        setupList();
    }
}
