package fr.taltanix.ola.android.activity.captation;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.activity.base.BaseFragment;
import fr.taltanix.ola.android.jeux.JeuxService;
import fr.taltanix.ola.android.utils.MessageHelper;
import fr.taltanix.ola.android.utils.UrlBuilder;

import java.io.IOException;

/**
 * Fragment de lecture du fichier son captur&eacute;
 */
public class SoundPlaybackFragment extends BaseFragment {

    // image de fond
    protected ImageView backgroundImage;

    // la barre indicatrice de progression
    protected View progressView;

    // conteneur des boutons
    protected LinearLayout controlsLayout;

    // le service de jeu
    protected JeuxService mediaStore;

    // helper de dialogue
    protected MessageHelper dialogs;

    // activité en cours
    private SoundCaptationActivity parentActivity;

    // url de l'image de fond
    private String backgroundSoundUrl;

    // player son
    private MediaPlayer player;


    /**
     * Initilisation des &eacute;lements de vue
     */
    public void initDialogs() {
        // dialogs must be assigned first. SoundReviewFragment sets it just before calling this.
        dialogs.setContext(getActivity());
    }


    /**
     * Chargement des param&egrave;tres
     */
    public void loadArguments() {
        // récup les paramètres
        backgroundSoundUrl = getArguments().getString("imageFond");

        parentActivity = (SoundCaptationActivity) getActivity();
        // backgroundSoundUrl holds the imageFond argument and is used here as the background image
        // URL.
        Picasso
                .with(getActivity())
                .load(UrlBuilder.captureUrl(backgroundSoundUrl))
                .placeholder(R.drawable.bg_captation_son)
                .fit()
                .centerCrop()
                .into(backgroundImage);
    }


    /**
     * Le bouton play audio
     */
    public void startPlayback() {
        if (player != null) {
            player.release();
        }
        player = new MediaPlayer();

        // Controls reappear only on completion or through stopPlayback.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                controlsLayout.setVisibility(View.VISIBLE);
            }
        });

        try {
            // Plays the path the recorder stored in the activity.
            player.setDataSource(parentActivity.getAudioFilePath());
            player.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            player.release();
            player = null;
            return;
        }

        player.start();
        // Controls are hidden during playback so restart and validate cannot be pressed mid-play.
        controlsLayout.setVisibility(View.INVISIBLE);
    }


    /**
     * Clic sur l'action &quot;recommencer&quot;
     */
    public void recommencerButton() {
        // The activity returns to page 0 and deletes the file first, then the player is stopped.
        parentActivity.showRecording();
        stopPlayback();
    }


    /**
     * Clic sur l'action &quot;valider&quot;
     */
    public void validerButton() {
        // The upload runs before playback stops. On success the activity finishes.
        parentActivity.uploadAudio();
        stopPlayback();
    }


    /**
     * Stopper la lecture audio
     */
    public void stopPlayback() {
        // The null check lets back, restart, validate and onDestroy all call this method.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        // Controls are always shown again, even if nothing was playing. controlsLayout must be
        // bound.
        controlsLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Destruction de la vue
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopPlayback();
    }

}
