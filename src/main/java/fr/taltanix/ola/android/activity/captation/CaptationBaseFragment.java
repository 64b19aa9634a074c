package fr.taltanix.ola.android.activity.captation;

import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.LinearLayout;

import fr.taltanix.ola.android.utils.MessageHelper;

/**
 * Superclasse des fragments de captation
 *
 */
public class CaptationBaseFragment extends Fragment  {

    // conteneur des boutons
    LinearLayout controlsLayout;

    // visionneuse
    ImageView previewView;

    // helper de dialogues
    MessageHelper dialogs;


    /**
     * Initialisation des &eacute;lements de vue
     */
    public void initCamera() {
        // dialogs must already be assigned, or this throws a NullPointerException. getActivity()
        // is null while the fragment is detached.
        dialogs.setContext(getActivity());
    }


    /**
     * Action au clic sur &quot;recommencer&quot;
     */
    public void recommencerButton() {
        ((CaptationBaseActivity) getActivity()).resetCamera();
    }


    /**
     * Action au clic sur &quot;valider&quot;
     */
    public void validerButton() {
        // The progress dialog is shown before the upload is requested. The host activity must be a
        // CaptationBaseActivity or the cast fails.
        dialogs.showProgress("Création de la participation", "Envoi de la photo cours....");
        ((CaptationBaseActivity) getActivity()).uploadCapture();
    }


    /**
     * Rafra&icirc;chit l'image de pr&eacute;visualisation
     *
     * @param bm le bitmap
     */
    public void setPreviewBitmap(Bitmap bm) {
        // A null view or bitmap leaves the current image unchanged.
        if (previewView != null && bm != null) {
            previewView.setImageBitmap(bm);
        }
    }
}
