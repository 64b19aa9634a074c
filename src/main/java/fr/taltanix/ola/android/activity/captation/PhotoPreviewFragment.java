package fr.taltanix.ola.android.activity.captation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.utils.SingletonMessageHelper;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Fragment de pr&eacute;visualisation de la capture du param&egrave;tre image
 */
public final class PhotoPreviewFragment extends CaptationBaseFragment implements HasViews, OnViewChangedListener {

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
        // The returned value is kept and handed back to the same static call after super.onCreate,
        // so initServices runs between the two calls.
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
            // the fragment manager attaches the view.
            rootView = inflater.inflate(R.layout.fragment_captation_photo_visualisation, container, false);
        }
        return rootView;
    }


    /**
     * Destruction de la vue
     */
    @Override
    public void onDestroyView() {
        // Cleared first so later findViewById calls return null.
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
        // Assigned during onCreate, before any view binding, so initCamera finds dialogs set when
        // method onViewChanged runs.
        dialogs = SingletonMessageHelper.getInstance(getActivity());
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
        // Runs after super.onViewCreated so findViewById already sees rootView.
        viewNotifier.notifyViewChanged((HasViews) this);
    }


    /**
     * Liaison des vues et des actions
     *
     * @param hasViews le porteur des vues
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        previewView = (ImageView) hasViews.findViewById(R.id.preview);
        // Either field is null if the layout lacks the id. setPreviewBitmap tolerates a null
        // previewView.
        controlsLayout = (LinearLayout) hasViews.findViewById(R.id.controlsContainer);
        View restartView = hasViews.findViewById(R.id.recommencerButton);
        // A missing button is skipped instead of failing the binding.
        if (restartView != null) {
            restartView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PhotoPreviewFragment.this.recommencerButton();
                }
            });
        }
        View validateView = hasViews.findViewById(R.id.validerButton);
        if (validateView != null) {
            validateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PhotoPreviewFragment.this.validerButton();
                }
            });
        }
        // Called last, once previewView and controlsLayout are bound. It relies on dialogs from
        // initServices.
        initCamera();
    }

}
