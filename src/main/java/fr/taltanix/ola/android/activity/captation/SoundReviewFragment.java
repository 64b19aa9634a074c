package fr.taltanix.ola.android.activity.captation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.jeux.JeuxServiceImpl;
import fr.taltanix.ola.android.utils.SingletonMessageHelper;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Fragment de lecture du fichier son captur&eacute;
 */
public final class SoundReviewFragment extends SoundPlaybackFragment implements HasViews, OnViewChangedListener {

    // le layout racine
    private View rootView;

    // notification des changements de vue
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();


    /**
     * Cr&eacute;ation du fragment
     *
     * @param savedInstanceState l'extra
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The returned value is kept and restored after super.onCreate, so initServices runs
        // between the two calls.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        initServices(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }


    /**
     * Recherche d'une vue dans le layout racine
     *
     * @param id l'identifiant de la vue
     * @return la vue
     */
    @Override
    public View findViewById(int id) {
        // Null outside the onCreateView to onDestroyView window.
        return rootView == null ? null : rootView.findViewById(id);
    }


    /**
     * Cr&eacute;ation de la vue
     *
     * @param inflater           inflater
     * @param container          le conteneur
     * @param savedInstanceState l'extra
     * @return la vue
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // Inflated only when the superclass supplies no view. attachToRoot is false because
            // the fragment manager attaches it.
            rootView = inflater.inflate(R.layout.fragment_captation_sonore_visualisation, container, false);
        }
        return rootView;
    }


    /**
     * Destruction de la vue
     */
    @Override
    public void onDestroyView() {
        // Cleared first so later lookups return null.
        rootView = null;
        super.onDestroyView();
    }


    /**
     * Initilisation des services
     *
     * @param savedInstanceState l'extra
     */
    private void initServices(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        // dialogs is assigned before initDialogs, which calls setContext on it.
        dialogs = SingletonMessageHelper.getInstance(getActivity());
        mediaStore = new JeuxServiceImpl(getActivity());
        // Runs during onCreate, before any view exists.
        initDialogs();
    }


    /**
     * Vue cr&eacute;&eacute;e : notification
     *
     * @param view               la vue
     * @param savedInstanceState l'extra
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated so rootView is set for the lookups in method onViewChanged.
        viewNotifier.notifyViewChanged((HasViews) this);
    }


    /**
     * Liaison des vues et des actions
     *
     * @param hasViews le porteur des vues
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        backgroundImage = (ImageView) hasViews.findViewById(R.id.bgRecorder);
        progressView = hasViews.findViewById(R.id.progessView);
        controlsLayout = (LinearLayout) hasViews.findViewById(R.id.controlsContainer);
        // Each button is optional. A missing id skips its listener.
        View playView = hasViews.findViewById(R.id.captationPlay);
        if (playView != null) {
            playView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SoundReviewFragment.this.startPlayback();
                }
            });
        }
        View restartView = hasViews.findViewById(R.id.recommencerButton);
        if (restartView != null) {
            restartView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SoundReviewFragment.this.recommencerButton();
                }
            });
        }
        View validateView = hasViews.findViewById(R.id.validerButton);
        if (validateView != null) {
            validateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SoundReviewFragment.this.validerButton();
                }
            });
        }
        // Runs last so backgroundImage is bound before the background image is loaded.
        loadArguments();
    }

}
