/*
 * Ties ProfilDetailFragment to its singleton collaborators and to the fragment_profile_detail
 * layout. During onCreate it swaps in its own view-change notifier, registers itself with it,
 * assigns the cache, bus, helper and controller, and calls restoreScrollPosition. Once the view
 * exists, the notifier calls onViewChanged, which binds the card fields, attaches the
 * screen-opening click listeners and starts loading through updateSpacerHeight. showStatistics is
 * reposted to the main thread and dropped if the fragment has lost its activity.
 */
package fr.taltanix.ola.android.activity.profile;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.otto.Subscribe;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.bus.MainThreadBus;
import fr.taltanix.ola.android.bus.fragment.TeamUpdatedEvent;
import fr.taltanix.ola.android.cache2.StatsCacheSingleton;
import fr.taltanix.ola.android.components.commons.TileLayout;
import fr.taltanix.ola.android.components.profile.ParrainageCard;
import fr.taltanix.ola.android.components.profile.ProfilCard;
import fr.taltanix.ola.android.controllers.profile.SingletonProfileController;
import fr.taltanix.ola.android.dto.profile.StatistiquesJoueurDto;
import fr.taltanix.ola.android.utils.SingletonMessageHelper;

public final class ProfilDetailFragmentView extends ProfilDetailFragment implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();
    /**
     * Bound to the main looper so card updates from statistics callbacks run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private View contentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes the registration in initDependencies land on this fragment's notifier.
        // The previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        initDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Lookups resolve only inside this fragment's view and return null before onCreateView or
        // after onDestroyView; this is why onViewChanged null-checks cards.
        return contentView == null ? null : contentView.findViewById(id);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is used if it supplies one; otherwise the layout is inflated without
        // attaching, because the container attaches it.
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_profile_detail, container, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        contentView = null;
        super.onDestroyView();
    }

    private void initDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);

        // Assigned before restoreScrollPosition, which uses eventBus and imageLoader straight
        // away.
        statsService = StatsCacheSingleton.getInstance(getActivity());
        eventBus = MainThreadBus.getInstance(getActivity());
        imageLoader = SingletonMessageHelper.getInstance(getActivity());
        profileController = SingletonProfileController.getInstance(getActivity());

        restoreScrollPosition();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged on this fragment now that contentView can answer findViewById.
        onViewChangedNotifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tropheesCard = (ProfilCard) hasViews.findViewById(R.id.trophees_card);
        parrainageCard = (ParrainageCard) hasViews.findViewById(R.id.parrainages_card);
        dernierJeuCard = (ProfilCard) hasViews.findViewById(R.id.dernierjeu_card);
        maillotCard = (ProfilCard) hasViews.findViewById(R.id.maillot_card);
        entrainementCard = (ProfilCard) hasViews.findViewById(R.id.entrainement_card);
        associationCard = (ProfilCard) hasViews.findViewById(R.id.asso_card);
        equipeCard = (ProfilCard) hasViews.findViewById(R.id.equipe_card);
        jeuPlusJoueCard = (ProfilCard) hasViews.findViewById(R.id.jeuPlusJoue_card);
        gainsCard = (ProfilCard) hasViews.findViewById(R.id.gains_card);
        tilesLayout = (TileLayout) hasViews.findViewById(R.id.tiles_container);

        // Only the association, gains, jersey, team and trophies cards get listeners here. The
        // game cards get theirs from bindCardClick in showStatistics.
        if (associationCard != null) {
            associationCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProfilDetailFragmentView.this.openAssociationChoice();
                }
            });
        }
        if (gainsCard != null) {
            gainsCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProfilDetailFragmentView.this.openGains();
                }
            });
        }
        if (maillotCard != null) {
            maillotCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProfilDetailFragmentView.this.openMaillot();
                }
            });
        }
        if (equipeCard != null) {
            equipeCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProfilDetailFragmentView.this.openEquipe();
                }
            });
        }
        if (tropheesCard != null) {
            tropheesCard.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ProfilDetailFragmentView.this.openTrophees();
                }
            });
        }
        // Must come after every field above is bound, since it hides tilesLayout and reads the
        // association, team and jersey cards.
        updateSpacerHeight();
    }

    @Override
    @Subscribe
    public void refreshProfileView(TeamUpdatedEvent ev) {
        super.refreshProfileView(ev);
    }

    @Override
    public void showStatistics(final StatistiquesJoueurDto dto) {
        // Posting defers the work to the main thread. Once the fragment has no activity, getString
        // and getResources would fail, so the update is skipped.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                ProfilDetailFragmentView.super.showStatistics(dto);
            }
        });
    }
}
