package fr.taltanix.ola.android.activity.captation;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.api.services.youtube.model.Video;

import fr.taltanix.ola.android.cache2.ProfileCache;
import fr.taltanix.ola.android.dto.generic.SimpleResponse;
import fr.taltanix.ola.android.dto.jeux.DefiDto;
import fr.taltanix.ola.android.dto.jeux.JeuDetailleDto;
import fr.taltanix.ola.android.dto.jeux.ParticipationCaptation;
import fr.taltanix.ola.android.api.error.ApiErrorHandler;
import fr.taltanix.ola.android.jeux.JeuxService;
import fr.taltanix.ola.android.response.ResponseUtils;
import fr.taltanix.ola.android.utils.MessageHelper;
import fr.taltanix.ola.android.video.upload.UploadCallback;
import fr.taltanix.ola.android.video.upload.VideoMetadata;
import fr.taltanix.ola.android.video.upload.VideoUploader;

import java.io.File;
import java.util.Arrays;

import org.springframework.core.NestedRuntimeException;

/**
 * Fragment permettant de visualiser la vidéo captée et de la valider.
 * La vidéo est envoyée, puis la participation associée est enregistrée.
 */
public class CaptationPlaybackFragment extends Fragment {
    /**
     * These are set by the subclass's initServices before setupPlayer runs.
     */
    protected VideoView videoView;
    protected TextView durationView;
    protected LinearLayout controlsContainer;
    protected JeuxService participationService;
    protected ProfileCache userService;
    VideoUploader videoUploader;
    PhotoCaptureActivity callback;
    /**
     * Set by the prepared listener and cleared by releaseVideo. startPlayback ignores clicks until
     * it is true.
     */
    private boolean prepared;
    MessageHelper loadingDialog;



    /**
     * Prepare la vidéo.
     * Enregistre les listeners
     * A appeler depuis onViewCreated()
     */
    public void setupPlayer() {

        loadingDialog.setContext(getActivity());
        // The host activity must be a PhotoCaptureActivity.
        callback = (PhotoCaptureActivity) getActivity();
        videoView.requestFocus();


        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(final MediaPlayer mp) {
                prepared = true;
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(final MediaPlayer mp) {
                // Controls come back when playback ends and are hidden again when it starts.
                controlsContainer.setVisibility(View.VISIBLE);
            }
        });

        participationService.setRestErrorHandler(new ApiErrorHandler() {

            @Override
            protected void handleError(final NestedRuntimeException pException) {
                loadingDialog.showToast(pException.getMessage());
            }
        });
    }

    public void startPlayback() {
        if (prepared) {
            videoView.start();
            controlsContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reinitialise et affiche l'interface d'enregistrement vidéo.
     */
    public void retake() {
        callback.showCamera();
    }


    /**
     * Envoi de la vidéo.
     */
    public void uploadVideo() {

        // on affiche une boite de dialogue de progression pendant l'envoi
        loadingDialog.showProgress("Création de la participation", "Envoi de la vidéo en cours....");
        // on cree l'objet metadata associé à la vidéo
        final VideoMetadata meta = new VideoMetadata();
        // The "jeu" and "defi" arguments are required, since every metadata string reads them.
        Bundle extras = getArguments();
        final JeuDetailleDto jeu = (JeuDetailleDto) extras.get("jeu");
        final DefiDto defi = (DefiDto) extras.get("defi");

        String description = "Acme Jeux - "+jeu.getName()+" - Défi n°"+defi.getNumero() ;
        meta.setDescription(description);
        meta.setTitle("Participation de " + userService.getProfile().getScreenName() + " au défi Acme Jeux " + defi.getTutoriel().getDescription());
        meta.setTags(Arrays.asList(new String[]{"Acme Jeux", jeu.getName(), "Défi n°" + defi.getNumero(), "Temps Max : " + defi.getTutoriel().getTempsMax()}));

        // Uploads the file whose path the record fragment stored on the activity.
        videoUploader.upload(
                new File(callback.getPhotoPath()),//the file
                meta,//metadata
                new UploadCallback() {
                    @Override
                    public void onSuccess(final Video video) {
                        //On récupére l'id de la vidéo afin de la stocker avec l'objet Participation
                        SimpleResponse response = participationService.postCaptation(new ParticipationCaptation(defi.getId(), video.getId()));
                        if (!ResponseUtils.isOk(response)) {
                            // The file is kept so the user can validate again. A null response was
                            // already reported by the error handler.
                            loadingDialog.hideProgress();
                            if (response != null) {
                                loadingDialog.showToast(ResponseUtils.getErrorMessage(response));
                            }
                            return;
                        }
                        // The participation is recorded with the id of the uploaded video before
                        // the captation finishes.
                        onUploadSuccess();
                    }

                    @Override
                    public void onFailure() {
                            // On failure the file is kept, so the user can validate again or
                            // retake.
                            loadingDialog.hideProgress();
                            loadingDialog.showToast("Erreur lors de l'enregistrement de la vidéo");
                    }
                }
        );
    }

    /**
     * Overridden in CaptationVisualisationFragment to run on the main thread.
     */
    public void onUploadSuccess() {
        loadingDialog.hideProgress();
        // on supprime la vidéo des fichiers cache
        callback.deletePhotoFile();
        // The local file is removed only after a successful upload.
        callback.finishCaptation();
    }

    /**
     * Charge la vidéo enregistrée et affiche sa durée.
     */
    public void loadVideo() {
        // The name is the chronometer text at stop, which is the take's length.
        this.durationView.setText(callback.getPhotoName());
        try {
            videoView.setVideoPath(callback.getPhotoPath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * procedure permettant d'effacer les references à la vidéo en cours de lecture
     */
    public void releaseVideo() {
        videoView.stopPlayback();
        // Clearing the URI drops the reference to the file. prepared goes back to false until the
        // next prepare.
        videoView.setVideoURI(null);
        prepared = false;
    }
}
