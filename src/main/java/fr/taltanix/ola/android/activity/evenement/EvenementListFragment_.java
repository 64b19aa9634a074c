/*
 * Binds the event list fragment's view and moves four data setters onto the main thread. onCreate
 * makes this fragment's binder the current notifier and registers the fragment as its listener.
 * onCreateView keeps the root view, inflating fragment_evenement_list when the superclass returns
 * none. onViewCreated then has the binder call onViewChanged, which looks up listView and calls
 * setupHeader. Each setter posts the superclass call to the main looper, so callers on any thread
 * reach the list on the UI thread, in the order they posted.
 */
package fr.taltanix.ola.android.activity.evenement;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.dto.evenement.ArticleDto;
import fr.taltanix.ola.android.dto.evenement.CagnotteAssocDto;
import fr.taltanix.ola.android.dto.evenement.EnteteEvenementDto;

import java.util.List;

public final class EvenementListFragment_
        extends EvenementListFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Set in onCreateView and cleared in onDestroyView; findViewById and the view binding both
     * read it.
     */
    private View rootView;
    private final OnViewChangedNotifier binder = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so every runnable posted here runs on the UI thread whatever
     * thread posts it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle state) {
        // Make this fragment's notifier current while the superclass is created, then restore the previous one
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(this.binder);
        // Runs before super.onCreate and between the two OnViewChangedNotifier.replaceNotifier calls.
        this.registerForEvents(state);
        super.onCreate(state);
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public View findViewById(int id) {
        // Yields null before onCreateView and after onDestroyView rather than throwing, since
        // lookups are limited to this fragment's own view.
        return this.rootView == null ? null : this.rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A layout from the superclass takes precedence; the default one is inflated only when it
        // returns null.
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (this.rootView == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            this.rootView = inflater.inflate(R.layout.fragment_evenement_list, container, false);
        }

        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        // Cleared first so lookups made during or after teardown return null instead of stale
        // views.
        this.rootView = null;
        super.onDestroyView();
    }

    private void registerForEvents(Bundle state) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires only after the superclass has handled the new view, so onViewChanged runs against
        // a view that already exists.
        this.binder.notifyViewChanged((HasViews) this);
    }

    public static EvenementListFragmentCreator newCreator() {
        return new EvenementListFragmentCreator();
    }

    public static class EvenementListFragmentCreator extends FragmentBuilder<EvenementListFragmentCreator, EvenementListFragment> {
        public EvenementListFragment build() {
            // Builds the generated subclass so the wiring above applies, carrying over the
            // builder's argument bundle.
            EvenementListFragment fragment = new EvenementListFragment_();
            fragment.setArguments(this.args);
            return fragment;
        }
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Null when the inflated layout has no evenementList id.
        this.listView = (ListView)finder.findViewById(R.id.evenementList);
        // Runs after listView is assigned, so the header setup can use the list.
        this.setupHeader();
    }

    // The setters below forward to the superclass on the main thread
    @Override
    public void setEntete(final EnteteEvenementDto entete) {
        // Posted even when already on the main thread, so the superclass call always runs later,
        // never inline.
        mainHandler.post(new Runnable() {
            public void run() {
                EvenementListFragment_.super.setEntete(entete);
            }
        });
    }

    @Override
    public void setArticles(final List<ArticleDto> articles) {
        mainHandler.post(new Runnable() {
            public void run() {
                EvenementListFragment_.super.setArticles(articles);
            }
        });
    }

    @Override
    public void setCagnotte(final CagnotteAssocDto cagnotte) {
        mainHandler.post(new Runnable() {
            public void run() {
                EvenementListFragment_.super.setCagnotte(cagnotte);
            }
        });
    }

    @Override
    public void setNewArticle(final ArticleDto article) {
        mainHandler.post(new Runnable() {
            public void run() {
                EvenementListFragment_.super.setNewArticle(article);
            }
        });
    }
}
