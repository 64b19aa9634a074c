/*
 * Binds the web view of the article detail layout through the AndroidAnnotations notifier, in the
 * same order as the cards fragment, and moves article display onto the main thread. onCreate
 * registers the listener and onCreateView supplies the detail layout. onViewCreated then binds
 * webView. showArticle posts a call to the base implementation, so the load reads webView only
 * when the main loop runs it.
 */
package fr.taltanix.ola.android.activity.olafdj;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.dto.olafdj.ArticleFdjDto;

public final class ArticleWebFragment extends ArticleWebBase
        implements HasViews,
        OnViewChangedListener
{

    private View rootView;
    private final OnViewChangedNotifier helper = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so the web view is touched on the UI thread whatever thread calls
     * showArticle.
     */
    private Handler handler = new Handler(Looper.getMainLooper());


    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        // this fragment's notifier is active only while it initializes
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(this.helper);
        initialize(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public android.view.View findViewById(final int id)
    {
        // Null before onCreateView and after onDestroyView, which leaves webView null when binding
        // happens outside that window.
        return ((rootView == null) ? (null) : (rootView.findViewById(id)));
    }

    @Override
    public android.view.View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // Inflated only when the superclass supplies no view.
            rootView = inflater.inflate(R.layout.fragment_details_article_fdj, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        rootView = null;
        super.onDestroyView();
    }

    private void initialize(final Bundle savedInstanceState)
    {
        // Only the listener is registered here; this fragment takes no bus, because the activity
        // hands it articles by a direct showArticle call.
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void onViewCreated(final android.view.View view, final Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        helper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(final HasViews views)
    {
        // Read later by the posted runnable; if the layout lacks this id the field is null and the
        // base method skips the load.
        webView = ((WebView) views.findViewById(R.id.webView));
    }

    @Override
    public void showArticle(final ArticleFdjDto article)
    {
        // Posting defers the load to the main thread. A webView not bound by the time the post
        // runs skips the load.
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // The qualified super call reaches the base implementation; an unqualified
                // showArticle here would post again on every run and never load.
                ArticleWebFragment.super.showArticle(article);
            }
        });
    }
}
