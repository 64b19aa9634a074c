/*
 * Subclass of EquipeStatistiquesFragment that supplies the statistics loader, the root view and
 * the card fields, then hands control to the base class. The order is fixed: onCreate injects the
 * loader and registers this fragment with injectionHelper, onCreateView stores the root view, and
 * onViewCreated fires onViewChanged. onViewChanged looks up the cards through that root view and
 * then starts the load with restoreScrollPosition. updateSpacerHeight is overridden so the base
 * class fills its cards on the main thread.
 */
package fr.taltanix.ola.android.activity.equipe;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.business.manager.StatistiquesEquipeManager_;
import fr.taltanix.ola.android.components.commons.TileLayout;
import fr.taltanix.ola.android.components.equipe.EquipeCard;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EquipeStatistiquesAndroidFragment extends EquipeStatistiquesFragment implements HasViews, OnViewChangedListener {
    private View rootView_;
    /**
     * Holds the listeners registered while onCreate runs, so onViewCreated can notify only this
     * fragment.
     */
    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();
    private Handler mainHandler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap routes the static registerOnViewChangedListener call in injectDependencies to
        // this fragment's helper; restoring parentHelper afterwards leaves any outer notifier as
        // it was.
        OnViewChangedNotifier parentHelper = OnViewChangedNotifier.replaceNotifier(this.injectionHelper);
        this.injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(parentHelper);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so lookups made outside that
        // window give null views.
        return this.rootView_ == null?null:this.rootView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView_ = super.onCreateView(inflater, container, savedInstanceState);
        if(this.rootView_ == null) {
            // Inflates the statistics layout only when the superclass supplied no view;
            // attachToRoot is false because the fragment's container attaches the returned view.
            this.rootView_ = inflater.inflate(R.layout.fragment_equipe_statistiques, container, false);
        }

        return this.rootView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before super so findViewById no longer reaches a destroyed view hierarchy.
        this.rootView_ = null;
        super.onDestroyView();
    }

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        this.statistiquesLoader = StatistiquesEquipeManager_.getInstance(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.injectionHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.salleTropheesCard = (EquipeCard)hasViews.findViewById(R.id.salleTrophees);
        this.tilesLayout = (TileLayout)hasViews.findViewById(R.id.tilesContainer);
        this.meilleurJoueurCard = (EquipeCard)hasViews.findViewById(R.id.meilleurJoueur);
        this.moyenneCard = (EquipeCard)hasViews.findViewById(R.id.moyenne);
        this.jeuPlusJoueCard = (EquipeCard)hasViews.findViewById(R.id.jeuPlusJoue);
        this.entrainementCard = (EquipeCard)hasViews.findViewById(R.id.entrainement);
        // All six fields must be set first, because restoreScrollPosition attaches a click
        // listener to salleTropheesCard and its load callback fills every card.
        this.restoreScrollPosition();
    }

    /**
     * Updates the cards on the main thread.
     */
    @Override
    public void updateSpacerHeight() {
        // Posting moves the base update onto the main looper from whatever thread calls it; the
        // getActivity check drops the update if the fragment was detached before the runnable ran.
        this.mainHandler_.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                EquipeStatistiquesAndroidFragment.super.updateSpacerHeight();
            }
        });
    }
}
