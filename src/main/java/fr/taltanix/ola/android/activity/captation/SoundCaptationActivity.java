package fr.taltanix.ola.android.activity.captation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.activity.base.BaseAppCompatActivity;
import fr.taltanix.ola.android.bus.EventBusBase;
import fr.taltanix.ola.android.components.commons.NonSwipeableViewPager;
import fr.taltanix.ola.android.dto.jeux.DefiDto;
import fr.taltanix.ola.android.dto.jeux.JeuDetailleDto;
import fr.taltanix.ola.android.jeux.CaptationService;
import fr.taltanix.ola.android.bundle.BundleUtils;
import fr.taltanix.ola.android.response.ResponseUtils;
import fr.taltanix.ola.android.utils.MessageHelper;

import java.io.File;

import org.springframework.core.io.FileSystemResource;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * Activit&eacute; de capture du param&egrave;tre son
 */
public class SoundCaptationActivity extends BaseAppCompatActivity {

    // toolbar
    protected Toolbar toolbar;

    // titre dans la toolbar
    protected TextView toolbarTitle;

    // sous-titre dans la toolbar
    protected TextView subtitleView;

    // conteneur pour les boutons de controle
    protected LinearLayout controlsLayout;

    // le view pager
    protected NonSwipeableViewPager viewPager;

    // le service de jeu
    protected CaptationService mediaStore;

    // la session
    protected EventBusBase userSession;

    // helper de dialogues
    protected MessageHelper dialogs;

    // le jeu
    protected JeuDetailleDto game;

    // le défi
    protected DefiDto challenge;

    // une tâche
    protected Long taskId;

    // chemin absolu du fichier son
    protected String audioFilePath;

    // nom du fichier son
    protected String uploadName;

    // le fragment de capture
    private SoundRecorderFragment recorderFragment;

    // le fragment de pr&eacute;visualisation
    private SoundPlaybackFragment reviewFragment;

    // swipe back autorisé
    private boolean canSwipeBack = true;


    /**
     * Initialisation de la vue
     */
    public void scheduleCleanup() {
        // game, challenge, dialogs and the toolbar views must be set before this runs.
        // challenge.getTutoriel() must be non-null.
        dialogs.setContext(this);
        toolbar.setBackgroundColor(getResources().getColor(R.color.captation_orange));
        toolbarTitle.setText(game.getName());
        // For challenge number 3 this gives " - " followed by the label and 3, shown after the
        // title.
        subtitleView.setText(" - " + getString(R.string.jeu_defi_numero) + challenge.getNumero());

        // click sur le bouton retour
        controlsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback is stopped before leaving so the review player does not keep playing.
                // reviewFragment is null until it is created further down.
                if (reviewFragment != null) { reviewFragment.stopPlayback(); }
                onBackPressed();
            }
        });

        // lancement du fragment d'enregistrement
        recorderFragment = new SoundRecordingFragment();
        Bundle recorderArguments = new Bundle();
        // These keys must match those read in SoundRecorderFragment.loadArguments. captationDuree
        // is in seconds.
        recorderArguments.putInt("captationDuree", challenge.getTutoriel().getTempsMax());
        recorderArguments.putString("bandeSonDefi", challenge.getBandeSon());
        recorderArguments.putString("texteDefilement", challenge.getTexteDefilement());
        recorderArguments.putString("imageFond", challenge.getImageFond());
        recorderFragment.setArguments(recorderArguments);

        // transmission des param&egrave;tres utiles
        reviewFragment = new SoundReviewFragment();
        Bundle reviewArguments = BundleUtils.createBundle("defi", challenge);
        // The review fragment reads imageFond as its background image URL.
        reviewArguments.putSerializable("imageFond", challenge.getImageFond());
        reviewFragment.setArguments(reviewArguments);

        // init de l'adaptateur du view pager
        final Fragment[] pages = new Fragment[]{recorderFragment, reviewFragment};
        // The page order fixes the indices used by showRecording (0) and showReview (1).
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // After a recreation the adapter hands back the restored pages, which the fields follow.
                Object item = super.instantiateItem(container, position);
                if (position == 0) {
                    recorderFragment = (SoundRecorderFragment) item;
                } else {
                    reviewFragment = (SoundPlaybackFragment) item;
                }
                return item;
            }
        });
    }


    /**
     * Gestion du backpressed
     */
    @Override
    public void onBackPressed() {
        // canSwipeBack is false only while the review page is shown. Back then returns to
        // recording instead of leaving the activity.
        if (canSwipeBack) {
            super.onBackPressed();
        }
        else {
            // retour vers l'enregistrement
            showRecording();
        }
    }


    /**
     * Affiche la capture
     */
    public void showRecording() {
        // The timer is reset before switching pages. Deleting the file means a new take is needed
        // before any upload.
        recorderFragment.resetTimer();
        viewPager.setCurrentItem(0, true);
        canSwipeBack = true;
        // effacer l'enregistrement
        deleteAudioFile();
    }


    /**
     * Affiche la pr&eacute;visulalisation
     */
    public void showReview() {
        viewPager.setCurrentItem(1, true);
        // From here on, back goes to recording instead of closing the activity.
        canSwipeBack = false;
    }


    /**
     * Effacer le fichier son
     */
    public void deleteAudioFile() {
        // A null path (nothing recorded yet) or a missing file is ignored. The result of delete is
        // not checked.
        if (audioFilePath != null) {
            File audioFile = new File(audioFilePath);
            if (audioFile.exists()) {
                audioFile.delete();
            }
        }
    }


    /**
     * Termine l'activit&eacute;
     */
    public void finishCaptation() {
        setResult(RESULT_OK);
        finish();
    }


    /**
     * Upload du son vers le server
     */
    public void uploadAudio() {
        // audioFilePath must be set, because new File(null) throws a NullPointerException.
        MultiValueMap<String, Object> infoParameters = new LinkedMultiValueMap<String, Object>();
        File audioFile = new File(audioFilePath);
        if (audioFile.exists()) {
            infoParameters.add("fichier", new FileSystemResource(audioFile));
            infoParameters.add("idDefi", String.valueOf(challenge.getId()));
            if (taskId != null) {
                // idTas is sent only when a task id exists.
                infoParameters.add("idTas", String.valueOf(taskId));
            }
            mediaStore.setHeader("Content-Type", "multipart/form-data");
            // The file is deleted and the activity finished only when the response is OK.
            // Otherwise the file stays for another attempt.
            if (ResponseUtils.isOk(mediaStore.submitCaptation(infoParameters))) {
                audioFile.delete();
                finishCaptation();
            }
        }
        else {
            // problème de sauvegarde du son
            Log.e("Captation Sonore", "Impossible de sauvegarder le son");
        }
    }


    /**
     * Accesseur nom fichier
     *
     * @param uploadName nom
     */
    public void setUploadName(String uploadName) {
        // Set by the recorder from the chronometer text when recording stops.
        this.uploadName = uploadName;
    }


    public String getAudioFilePath() {
        return audioFilePath;
    }


    public void setAudioFilePath(String audioFilePath) {
        this.audioFilePath = audioFilePath;
    }

}
