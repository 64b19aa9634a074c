package fr.taltanix.ola.android.activity.captation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import fr.taltanix.ola.android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Fragment de capture du param&egrave;tre image
 */
public final class PhotoCameraFragment extends CameraFragment implements HasViews, OnViewChangedListener {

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
        // The returned value is kept and passed back to the same static call once super.onCreate
        // has run, so init and the superclass creation both happen between the two calls.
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
        // Returns null before onCreateView and after onDestroyView, because rootView is only set
        // between those two callbacks.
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
        // A view from the superclass wins. The preview layout is inflated only when that view is
        // null, with attachToRoot false so the fragment manager attaches it.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_captation_photo_preview, container, false);
        }
        return rootView;
    }


    /**
     * Destruction de la vue
     */
    @Override
    public void onDestroyView() {
        // Cleared before the superclass teardown so that findViewById returns null from this point
        // on.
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
        // Called after super.onViewCreated so rootView is already set when this fragment is passed
        // as the view holder.
        viewNotifier.notifyViewChanged((HasViews) this);
    }


    /**
     * Liaison des vues puis initialisation de la cam&eacute;ra
     *
     * @param hasViews le porteur des vues
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        surfaceView = (SurfaceView) hasViews.findViewById(R.id.cameraPreviewContainer);
        switchButton = (ImageView) hasViews.findViewById(R.id.cameraSwitch);
        flashButton = (ImageView) hasViews.findViewById(R.id.cameraFlash);
        captureButton = (ImageView) hasViews.findViewById(R.id.cameraCaptureButton);
        // setupCamera runs only after all four fields are assigned. Any of them is null if the
        // layout lacks that id.
        setupCamera();
    }

}
