package fr.taltanix.ola.android.activity.captation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.components.captation.Chronometer;
import fr.taltanix.ola.android.components.captation.ScrollingTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Fragment d'enregistrement son pour la captation sonore
 */
public final class SoundRecordingFragment extends SoundRecorderFragment implements HasViews, OnViewChangedListener {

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
        // The returned value is kept and restored after super.onCreate, so init runs between the
        // two calls.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        init(savedInstanceState);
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
        // Null before onCreateView and after onDestroyView.
        return rootView == null ? null : rootView.findViewById(id);
    }


    /**
     * Cr&eacute;ation de la vue
     *
     * @param inflater inflater
     * @param container conteneur
     * @param savedInstanceState l'extra
     * @return la vue
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // Inflated only when the superclass returns no view. attachToRoot is false because the
            // fragment manager attaches it.
            rootView = inflater.inflate(R.layout.fragment_captation_sonore_enregistrement, container, false);
        }
        return rootView;
    }


    /**
     * Destruction de la vue
     */
    @Override
    public void onDestroyView() {
        // Cleared before the superclass teardown.
        rootView = null;
        super.onDestroyView();
    }


    /**
     * Enregistrement aupr&egrave;s du notificateur de vues
     *
     * @param savedInstanceState l'extra
     */
    private void init(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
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
        // Runs after super.onViewCreated so rootView is already set when views are looked up.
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
        scrollingText = (ScrollingTextView) hasViews.findViewById(R.id.texteScrolling);
        progressView = hasViews.findViewById(R.id.progess);
        doneLayout = (LinearLayout) hasViews.findViewById(R.id.captationTerminee);
        chronometer = (Chronometer) hasViews.findViewById(R.id.captationTimer);
        captureButton = (ImageView) hasViews.findViewById(R.id.sonCaptureButton);
        // A missing capture button is skipped rather than failing the binding.
        if (captureButton != null) {
            captureButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SoundRecordingFragment.this.toggleRecording();
                }
            });
        }
        // loadArguments runs last because it uses scrollingText, chronometer, progressView and
        // backgroundImage bound above.
        loadArguments();
    }

}
