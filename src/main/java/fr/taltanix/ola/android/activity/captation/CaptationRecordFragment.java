/*
 * Records a video of capped length from the device camera into a file whose path is handed to the
 * parent activity. setup() picks a camera and registers the surface callbacks. surfaceCreated
 * opens the camera and starts the preview, surfaceChanged binds the buttons and restarts the
 * preview, and surfaceDestroyed releases everything. The capture button alternates between
 * startRecording and stopRecording, which share the recorder, the camera and the recording flag.
 * The camera is unlocked for the recorder on start and reconnected on stop. A chronometer tick
 * ends the recording at the duration limit, after which the activity is asked to show the review.
 */
package fr.taltanix.ola.android.activity.captation;

import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.media.MediaRecorder.OutputFormat;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.components.captation.Chronometer;
import fr.taltanix.ola.android.camera.CameraUtils;

import java.io.File;
import java.io.IOException;

/**
 * Fragment gérant l'acquisition de la vidéo au travers de la caméra.
 */
public class CaptationRecordFragment extends Fragment implements SurfaceHolder.Callback {

    /**
     * Duration in seconds, used until setup() replaces it with the "captationDuree" argument.
     * Bundle.getInt yields 0 when that key is absent.
     */
    private static int defaultDuration = 15;

    /**
     * Etat de l'enregistrement
     */
    boolean recording = false;

    /**
     * Etat de l'aperçu de la camera
     */
    boolean previewing = false;
    /**
     * Activité parente recevant les notifications
     */
    PhotoCaptureActivity callback;
    /**
     * Durée max de la captation
     */
    private int duration = defaultDuration ;
    /**
     * Composants de la captation
     */
    private CamcorderProfile profile;
    private MediaRecorder recorder;
    private Camera camera;
    /**
     * Index passed to Camera.open. It is -1 when detection finds no camera, and the switch button
     * toggles it between 0 and 1.
     */
    private int cameraId ;
    private CameraMode cameraSide;
    /**
     * Ui widgets.
     */
    protected ImageView captureButton;
    protected ImageView flashButton;
    protected ImageView switchCameraButton;
    protected Chronometer timer;
    /**
     * Set in setup(). The preview, its restarts and the recorder all draw on this holder's
     * surface.
     */
    protected SurfaceHolder surfaceHolder;

    protected SurfaceView surfaceView;

    /**
     * Initialise les services et afficher l'aperçu de la caméra
     * A appeler depuis onViewCreated()
     */
    public void setup() {
        duration = getArguments().getInt("captationDuree");
        callback = (PhotoCaptureActivity) getActivity();
        Picasso.with(getActivity())
                .load(R.drawable.camera_capture)
                .fit()
                .centerInside()
                .into(captureButton);

        cameraSide = CameraUtils.detectCameraMode();
        cameraId = CameraUtils.toIndex(cameraSide);

        //la détection de la caméra a échoué
        if (cameraId == -1) {
            // Without a camera the activity is closed and no surface callback is registered, so
            // the camera is never opened.
            Toast.makeText(getActivity(), "Aucune caméra n'a été détectée", Toast.LENGTH_SHORT).show();
            getActivity().finish();
        } else {
            surfaceHolder = this.surfaceView.getHolder();
            // The camera is opened only once the surface exists, in surfaceCreated.
            surfaceHolder.addCallback(this);

            // Milliseconds, compared with the chronometer's elapsed time; for example, 15 seconds
            // gives 15000.
            final int limit = duration * 1000;
            //met a jour le temps et arrête l'enregistrement à la durée maximale
            timer.setOnTickListener(new Chronometer.OnTickListener() {
                @Override
                public void onTick(Chronometer cArg) {
                    long time = cArg.getTimeElapsed();
                    if (time >= limit) {
                        // Shows the cap as the final time, for example "00:15:00" for 15. Once
                        // recording is false, stopRecording does nothing, so any further tick has
                        // no effect.
                        timer.setText("00:" + duration + ":00");
                        stopRecording();
                    }
                }
            });
        }
    }

    /**
     * Active les boutons liés à la caméra si matériel disponible.
     */
    private void bindButtons() {

        // Runs on every surfaceChanged. setOnClickListener replaces any earlier listener, so
        // listeners never pile up.
        CameraMode cameraMode = CameraUtils.detectCameraMode();
        if (CameraMode.CAMERA_BOTH_SIDE.equals(cameraMode)) {
            switchCameraButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The held camera is stopped and released to free the device before
                    // Camera.open claims the other index.
                    camera.stopPreview();
                    camera.release();

                    //Passage en mode caméra interne/externe
                    cameraId = (cameraId == 0) ? 1 : 0;
                    camera = Camera.open(cameraId);

                    //preparation de l'aperçu de la caméra
                    configureProfile();
                    try {
                        camera.setPreviewDisplay(surfaceHolder);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    restartPreview();
                }
            });
        }

        // This check needs the camera opened in surfaceCreated, which is why binding waits for
        // surfaceChanged.
        if (CameraUtils.hasFlashMode(camera)) {
            flashButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The preview is restarted only when the toggle reports true.
                    if (CameraUtils.toggleFlash(getActivity(), camera)) {
                        restartPreview();
                    }
                }
            });
        }

        View.OnClickListener captureButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                toggleRecording();
            }
        };
        captureButton.setOnClickListener(captureButtonClickListener);
    }

    private void toggleRecording() {
        if (recording) {
            stopRecording();
        } else {
            startRecording();
        }
    }

    private void startRecording() {
        // After a failed prepare, prepareRecorder leaves recorder null and finishes the activity,
        // so nothing is started in that case.
        prepareRecorder();
        if (recorder == null) {
            return;
        }
        this.timer.setBase(SystemClock.elapsedRealtime());
        recorder.start();

        //attend une seconde avant de démarrer le chronomètre
        try {
            Thread.sleep(1000);
        } catch (Exception e) {
        }

        this.timer.start();

        Picasso.with(getActivity())
                .load(R.drawable.camera_record)
                .fit()
                .centerInside()
                .into(captureButton);
        // Flash and switch are hidden while recording, because the switch listener would release
        // the camera the recorder is using.
        flashButton.setVisibility(View.GONE);
        switchCameraButton.setVisibility(View.GONE);
        this.timer.setVisibility(View.VISIBLE);
        recording = true;
    }

    private void stopRecording() {
        // Both the tick listener and the button can call this method; only the first call made
        // while recording acts.
        if (recording) {
            boolean mStopRecordingFailed = false;
            try {
                // MediaRecorder.stop throws a RuntimeException when no valid data was recorded,
                // for instance when it is stopped right after start. The review screen is then
                // skipped, but the recorder is still reset and released.
                recorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
                mStopRecordingFailed = true;
            }
            recorder.reset();
            recorder.release();
            recorder = null;

            // Met a jour l'activité appelante
            callback.setPhotoName(this.timer.getText().toString());

            this.timer.stop();

            try {
                // Takes the camera back from the recorder after the unlock done in
                // prepareRecorder, so the preview and a later recording can use it again.
                camera.reconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (!mStopRecordingFailed) {
                callback.showReview();
            }

            Picasso.with(getActivity())
                    .load(R.drawable.camera_capture)
                    .fit()
                    .centerInside()
                    .into(captureButton);
            this.timer.setVisibility(View.GONE);
            flashButton.setVisibility(View.VISIBLE);
            switchCameraButton.setVisibility(View.VISIBLE);

            recording = false;
        }
    }


    /**
     * SurfaceHolder.Callback implementation
     */
    @Override
    public void surfaceCreated(final SurfaceHolder holder) {

        // Opens the index chosen in setup() or by the switch button. previewing is set only when
        // the preview actually started.
        camera = Camera.open(cameraId);
        configureProfile();
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            previewing = true;
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {
        // Bound here because the flash check needs the camera opened in surfaceCreated, which
        // precedes this callback.
        bindButtons();

        // While recording, the camera is unlocked to the recorder, so the preview is left alone.
        if (!recording) {
            if (previewing) {
                camera.stopPreview();
            }
            try {
                camera.setPreviewDisplay(holder);
                camera.startPreview();
                previewing = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceDestroyed(final SurfaceHolder holder) {
        // Ends an ongoing recording without the review or reconnect steps of stopRecording, since
        // the camera is released right after.
        if (recording) {
            recording = false;
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            recorder.release();
            recorder = null;
        }

        camera.stopPreview();
        camera.release();

        previewing = false;
        // The next surfaceCreated opens a new camera.
        camera = null;
    }

    private void configureProfile() {
        // Uses QUALITY_HIGH for the current index. The preview uses the orientation computed with
        // true, while the recorder hint uses false.
        profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_HIGH);
        camera.setDisplayOrientation(computeDisplayOrientation(true));
    }

    /**
     * prepare le media recorder.
     */
    private void prepareRecorder() {
        // A recorder left from an earlier attempt is freed before a new one is created.
        if (recorder != null) {
            recorder.reset();
            recorder.release();
        }
        recorder = new MediaRecorder();
        // The camera is unlocked so the recorder can take it; stopRecording reconnects it.
        camera.unlock();

        // The order follows the MediaRecorder state rules. The camera and sources come first, then
        // the profile, which sets the format and encoders, then the output file, then prepare.
        // setMaxDuration takes milliseconds, for example 15000 for 15 seconds.
        recorder.setCamera(camera);
        recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
        recorder.setVideoSource(MediaRecorder.VideoSource.DEFAULT);
        recorder.setProfile(profile);
        recorder.setMaxDuration(duration * 1000);
        recorder.setPreviewDisplay(surfaceHolder.getSurface());

        recorder.setOrientationHint(computeDisplayOrientation(false));


        // extension du fichier selon le format de sortie du profil
        String fileExtension = ".tmp";
        // For example, a THREE_GPP profile yields .3gp, an MPEG_4 profile yields .mp4, and any
        // other format yields .tmp.
        if (profile.fileFormat == OutputFormat.THREE_GPP) {
            fileExtension = ".3gp";
        } else if (profile.fileFormat == OutputFormat.MPEG_4) {
            fileExtension = ".mp4";
        }
        File outputFile = null;
        try {
            // With a null directory, File.createTempFile uses the system temp directory. The path
            // is stored on the activity and read back for the recorder, so playback and upload use
            // the same file.
            outputFile = File.createTempFile("videola", fileExtension, getOutputDirectory());
            callback.setPhotoPath(outputFile.getAbsolutePath());
            recorder.setOutputFile(callback.getPhotoPath());
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            recorder.prepare();
        } catch (final IllegalStateException | IOException e) {
            Toast.makeText(
                    getActivity(),
                    "Impossible de démarrer la caméra",
                    Toast.LENGTH_SHORT)
                    .show();
            recorder.release();
            recorder = null;
            getActivity().finish();
        }
    }


    /**
     * Redemarre l'aperçu de la camera
     */
    private void restartPreview() {
        // There is nothing to restart without a surface.
        if (surfaceHolder.getSurface() == null) {
            return;
        }
        try {
            // stopPreview may fail when no preview is running. That failure is ignored so the
            // restart still goes ahead.
            camera.stopPreview();
        } catch (final Exception e) {
            // ignoré : l'aperçu peut ne pas être démarré
        }

        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Methode permettant de déterminer l'orientation de la sortie de la caméra
     *
     * @param ignoreOrientation à mettre à true pour le preview. False pour la sortie video
     * @return la rotation à appliquer à l'aperçu de la caméra pour s'afficher dans le bon sens.
     */
    private int computeDisplayOrientation(boolean ignoreOrientation) {

        android.hardware.Camera.CameraInfo cameraInfo = new android.hardware.Camera.CameraInfo();
        android.hardware.Camera.getCameraInfo(cameraId, cameraInfo);


        // getRotation returns 0 to 3, so this gives 0, 90, 180 or 270 degrees.
        int screenRotation = getActivity().getWindowManager().getDefaultDisplay().getRotation() * 90;

        int result = 0;
        if (cameraInfo.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK) {

            // Back camera example: sensor 90 and screen 90 give (90 - 90 + 360) % 360 = 0.
            result = (cameraInfo.orientation - screenRotation + 360) % 360;
        } else {
            // Front camera example: sensor 270 and screen 0 give 270, which the output hint keeps.
            // For the preview the value is mirrored to (360 - 270) % 360 = 90.
            result = (cameraInfo.orientation + screenRotation) % 360;
            if (ignoreOrientation) {
                // compensate the mirror
                result = (360 - result) % 360;
            }
        }

        return result;
    }

    /**
     * Retourne le répertoire public des vidéos du stockage externe, ou null s'il est indisponible
     */
    private File getOutputDirectory() {
        File outputDir = null;

        String externalStorageState = Environment.getExternalStorageState();
        // Without mounted external storage, null is returned and the temp file falls back to the
        // default directory.
        if (externalStorageState.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            File mediaStorage = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "");
            // mkdirs creates the movies folder when it is missing; if that fails, null is
            // returned.
            if (mediaStorage.exists() || mediaStorage.mkdirs()) {
                outputDir = new File(mediaStorage.getPath());
            }
        }

        return outputDir;
    }
}
