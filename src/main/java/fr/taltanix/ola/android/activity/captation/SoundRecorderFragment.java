/*
 * Records one microphone take per press of the capture button, with an optional soundtrack playing
 * and a scrolling text running during the take. A chronometer drives it: each tick grows a
 * progress bar and ends the take once the set duration is reached. Stopping the take shows a done
 * banner and, two seconds later, asks the parent activity to show the review page. The recorder,
 * the soundtrack player and the isRecording flag are shared across these methods. loadArguments
 * must run before the first toggleRecording, because recording reads the parentActivity it sets.
 */
package fr.taltanix.ola.android.activity.captation;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ad4screen.sdk.Log;
import com.squareup.picasso.Picasso;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.activity.base.BaseFragment;
import fr.taltanix.ola.android.components.captation.Chronometer;
import fr.taltanix.ola.android.components.captation.ScrollingTextView;
import fr.taltanix.ola.android.utils.UrlBuilder;

import java.io.File;
import java.io.IOException;

/**
 * Fragment d'enregistrement son pour la captation sonore
 */
public class SoundRecorderFragment extends BaseFragment {

    // image de fond
    protected ImageView backgroundImage;

    // le texte d&eacute;filant
    protected ScrollingTextView scrollingText;

    // la barre indicatrice de progression
    protected View progressView;

    // le layout affichant "Captation terminée"
    protected LinearLayout doneLayout;

    // chronom&egrave;tre
    protected Chronometer chronometer;

    // view bouton captation
    protected ImageView captureButton;

    // activité en cours
    private SoundCaptationActivity parentActivity;

    // dur&eacute;e en secondes
    private int durationSeconds = 15;

    // flag
    private boolean isRecording = false;

    // enregistreur
    private MediaRecorder recorder;

    // url de la bande son
    private String backgroundSoundUrl;

    // player bande son
    private MediaPlayer backgroundPlayer;


    /**
     * Chargement des param&egrave;tres
     */
    public void loadArguments() {
        // récup les paramètres
        backgroundSoundUrl = getArguments().getString("bandeSonDefi");
        // These keys match the arguments SoundCaptationActivity puts into the bundle.
        // Bundle.getInt gives 0 for a missing key, so the field default of 15 only lasts until
        // this call.
        String backgroundImageUrl = getArguments().getString("imageFond");
        String scrollingText = getArguments().getString("texteDefilement");
        durationSeconds = getArguments().getInt("captationDuree");

        // init de l'image
        parentActivity = (SoundCaptationActivity) getActivity();
        // The fragment must belong to SoundCaptationActivity, kept in parentActivity for the audio
        // file path, the upload name and the page changes. The placeholder is shown until the
        // image loads, then scaled to fill the view.
        Picasso
                .with(getActivity())
                .load(UrlBuilder.captureUrl(backgroundImageUrl))
                .placeholder(R.drawable.bg_captation_son)
                .fit()
                .centerCrop()
                .into(backgroundImage);
        // init du texte
        this.scrollingText.setText(scrollingText);
        this.scrollingText.setTextColor(Color.WHITE);
        // The scrolling text gets the same length as the take, in milliseconds.
        this.scrollingText.setRndDuration(durationSeconds * 1000);
        chronometer.setBase(SystemClock.elapsedRealtime());
        // The duration is held in a final local so the tick listener can capture it.
        final int millis = durationSeconds * 1000;
        chronometer.setOnTickListener(new Chronometer.OnTickListener() {
            // Example: a 15 s take gives millis 15000, and 7500 elapsed sets the progress weight
            // to 0.5.
            @Override
            public void onTick(Chronometer chronometer) {
                // mettre à jour la barre de progression
                float percentCaptation = ((float) chronometer.getTimeElapsed() / millis);
                ((LinearLayout.LayoutParams) progressView.getLayoutParams()).weight = percentCaptation;
                progressView.requestLayout();
                // At the limit the display is forced to a whole value, such as "15:00" for 15 s,
                // before the take stops.
                if (chronometer.getTimeElapsed() >= millis) {
                    SoundRecorderFragment.this.chronometer.setText(durationSeconds + ":00");
                    stopRecording();
                }
            }
        });
    }


    /**
     * M&eacute;thode d'inversion d'&eacute;tat de captation
     */
    protected void toggleRecording() {
        // The capture button calls this both to start and to stop a take.
        if (isRecording) stopRecording();
        else startRecording();
    }


    /**
     * Lancer la capture son
     */
    private void startRecording() {
        // The flag is set before preparing and cleared again if prepareRecorder left no recorder.
        isRecording = true;
        prepareRecorder();
        if (recorder == null) {
            isRecording = false;
            return;
        }
        // The soundtrack is prepared before the recorder starts. The chronometer base is reset
        // just before recorder.start so that elapsed time follows the take.
        startBackgroundPlayer();
        chronometer.setBase(SystemClock.elapsedRealtime());
        recorder.start();
        chronometer.setVisibility(View.VISIBLE);
        chronometer.start();
        if (backgroundPlayer != null) {
            backgroundPlayer.start();
        }
        scrollingText.start();

        // on remplace le bouton par son autre état
        Picasso
                .with(getActivity())
                .load(R.drawable.camera_capture_recording).fit()
                .centerInside()
                .into(captureButton);
    }


    /**
     * Stopper la capture son
     */
    private void stopRecording() {
        // Stopping only acts during a take, so a limit tick that comes after the user has stopped,
        // or a second call, does nothing.
        if (isRecording) {
            scrollingText.setVisibility(View.INVISIBLE);
            scrollingText.stop();
            // MediaRecorder.stop throws a RuntimeException when no valid data was recorded. It is
            // caught so that the recorder is still reset and released.
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            recorder.reset();
            recorder.release();
            recorder = null;
            if (backgroundPlayer != null) {
                backgroundPlayer.stop();
            }
            // The chronometer text is read as the upload name before the chronometer stops.
            parentActivity.setUploadName(chronometer.getText().toString());
            chronometer.stop();
            isRecording = false;

            // masquer le bouton capture, indiquer que la capture est terminée
            doneLayout.setVisibility(View.VISIBLE);
            // The button stays unclickable for the two-second pause, so no new take starts before
            // the review page shows.
            captureButton.setClickable(false);

            // aller à l'écran de review audio
            new Handler().postDelayed(new Runnable() {
                // Handler posts to the thread that created it. After 2000 ms it switches to review
                // and restores the button image, its clickability, the banner and an empty
                // progress bar.
                @Override
                public void run() {
                    parentActivity.showReview();
                    Picasso.with(getActivity()).load(R.drawable.camera_capture).fit().centerInside().into(captureButton);
                    captureButton.setClickable(true);
                    doneLayout.setVisibility(View.INVISIBLE);
                    ((LinearLayout.LayoutParams) progressView.getLayoutParams()).weight = 0;
                    progressView.requestLayout();
                }
            }, 2000);
        }
    }


    /**
     * pr&eacute;parer le recorder
     */
    private void prepareRecorder() {
        // Any earlier recorder is reset and released before a new one is made.
        if (recorder != null) {
            recorder.reset();
            recorder.release();
        }
        recorder = new MediaRecorder();
        // MediaRecorder requires this order: source, then output format, then encoder. Here that
        // is the microphone into an MPEG-4 container with AAC audio.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        try {
            File rootFolder = createStorageDirectory();
            // File.createTempFile uses the system temp directory when rootFolder is null. The
            // chosen path is stored in the activity, which uses it to play back, upload and delete
            // the take.
            File file = File.createTempFile("sonola", ".mp3", rootFolder);
            parentActivity.setAudioFilePath(file.getAbsolutePath());
            recorder.setOutputFile(parentActivity.getAudioFilePath());
        } catch (IOException e) { e.printStackTrace(); }

        try {
            recorder.prepare();
        } catch (IllegalStateException | IOException e) {
            // When prepare fails the user is told, the recorder is dropped and the activity is
            // closed. startRecording then sees a null recorder.
            Toast.makeText(getActivity(), "Impossible de démarrer le micro", Toast.LENGTH_SHORT).show();
            recorder.release();
            recorder = null;
            getActivity().finish();
        }
    }


    /**
     * D&eacute;marrer la bande son
     */
    private void startBackgroundPlayer() {
        // With no soundtrack URL, no player is prepared here.
        if (backgroundSoundUrl != null) {
            if (backgroundPlayer != null) {
                backgroundPlayer.release();
            }
            backgroundPlayer = new MediaPlayer();
            try {
                // chemin local
                File bandeSon = new File(getActivity().getFilesDir(), backgroundSoundUrl);
                if (bandeSon.exists()) {
                    backgroundPlayer.setDataSource(bandeSon.getPath());
                }
                // chemin distant
                else {
                    backgroundPlayer.setDataSource(UrlBuilder.captureUrl(backgroundSoundUrl));
                }
                // prepare is synchronous, so it returns only when the source is ready to play.
                backgroundPlayer.prepare();
            } catch (IOException e) {
                // When the soundtrack cannot be loaded, the whole capture is abandoned and the
                // activity is closed.
                Log.error("Impossible de lancer la lecture de la musique de fond");
                Toast.makeText(getActivity(), "Captation sonore indisponible", Toast.LENGTH_SHORT).show();
                backgroundPlayer.release();
                backgroundPlayer = null;
                getActivity().finish();
            }
        }
    }


    /*
     * Arreter la bande son
     */
    private void stopBackgroundPlayer() {
        if (backgroundPlayer != null) {
            backgroundPlayer.stop();
            backgroundPlayer.release();
            backgroundPlayer = null;
        }
    }


    /*
     * Créer le dossier de stockage local
     */
    private File createStorageDirectory(){
        // The result stays null when external storage is not mounted, or when the directory is
        // missing and mkdirs fails.
        File result = null;
        String subfolder = "";
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)){
            File dir = new File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC),
                    subfolder);
            if(dir.exists() || dir.mkdirs()){
                result = new File(dir.getPath());
            }
        }
        return result;
    }


    /**
     * Remise &agrave; z&eacute;ro du chronom&egrave;tre
     */
    public void resetTimer() {
        // SoundCaptationActivity calls this when returning to the recording page, and the
        // chronometer is hidden until the next take.
        chronometer.setText(getString(R.string.captation_timing_zero));
        chronometer.setVisibility(View.INVISIBLE);
    }


    /**
     * Destruction de la vue
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the soundtrack, and the recorder of a take still running, whose later ticks
        // then do nothing.
        stopBackgroundPlayer();
        if (recorder != null) {
            recorder.reset();
            recorder.release();
            recorder = null;
            isRecording = false;
        }
    }

}
