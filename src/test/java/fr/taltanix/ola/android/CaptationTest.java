/*
 * Drives the photo, sound and video challenges end to end under Robolectric. Each test logs in,
 * walks from the launcher's drawer to the games list and a game's detail, builds the capture
 * screen from the intent the detail fired, shoots or records, hands the result back by hand, then
 * reads the outcome from the server through the app's own clients. The camera and recorder shadows
 * override takePicture and stop so that a take has bytes, and the static Recorder.started lets a
 * test reach the recorder the screen created. Nothing advances by itself here: the helpers run the
 * main looper's clock and poll in real time, and waitFor and afterBackgroundWork keep assertions
 * from running before main-thread posts or background uploads are done. started() drains
 * Robolectric's list of activity starts, so each start can be read only once.
 */
package fr.taltanix.ola.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.ExifInterface;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import fr.taltanix.ola.android.activity.captation.CaptationPhotoActivity_;
import fr.taltanix.ola.android.activity.captation.CaptationSonoreActivity_;
import fr.taltanix.ola.android.activity.captation.CaptationVideoActivity_;
import fr.taltanix.ola.android.activity.dashboard.DashboardFragmentImpl;
import fr.taltanix.ola.android.activity.jeux.ListeJeuxActivity_;
import fr.taltanix.ola.android.activity.jeux.PreambuleJeuActivity_;
import fr.taltanix.ola.android.cache.CacheManagerImpl;
import fr.taltanix.ola.android.cache2.FileDownloaderSingleton;
import fr.taltanix.ola.android.cache2.GameCacheSingleton;
import fr.taltanix.ola.android.cache2.ProfileCacheSingleton;
import fr.taltanix.ola.android.controllers.profile.SingletonProfileController;
import fr.taltanix.ola.android.dto.jeux.DefiDto;
import fr.taltanix.ola.android.dto.jeux.InfosDefiDto;
import fr.taltanix.ola.android.dto.jeux.JeuSimpleDto;
import fr.taltanix.ola.android.dto.media.MediaDto;
import fr.taltanix.ola.android.gallery.GalleryServiceImpl;
import fr.taltanix.ola.android.jeux.JeuxServiceImpl;
import fr.taltanix.ola.android.oauth.OauthSingleton;
import fr.taltanix.ola.android.utils.SingletonMessageHelper;
import fr.taltanix.ola.android.utils.UrlBuilder;

/**
 * The photo, sound and video challenges, from the launcher through the games
 * list and the game detail to the capture screen and back, against the server stand-in. The
 * device's camera, microphone and players are Robolectric's shadows; the two small subclasses
 * below only make them hand over what a device would (a JPEG picture, a recorded file).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptationTest {

    /**
     * Page indexes in the game detail's pager. handBack expects RESULT after RESULT_OK and
     * PRESENTATION after any other code, and the cancel test asserts PRESENTATION directly.
     */
    static final int PRESENTATION = 0, RESULT = 4;

    /**
     * Robolectric's camera, giving a real JPEG when a picture is taken (its own gives no bytes),
     * tagged as a phone held upright tags it: EXIF orientation 6, turn a quarter right.
     */
    @Implements(Camera.class)
    public static class PictureCamera extends ShadowCamera {
        /**
         * The Camera this shadow stands for, passed back to the JPEG callback the way the platform
         * passes its own camera.
         */
        @RealObject Camera real;

        /**
         * Only the jpeg callback is called; shutter and raw are ignored, so a screen waiting on
         * them would get nothing.
         */
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // A 64x48 green bitmap. The photo test relies on these sizes to check the decoded
            // preview, and a different size would change the 6x8 it expects.
            Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.GREEN);
            try {
                // The EXIF tag can only be written to a file, so the picture goes through a temp
                // file before its bytes are read back.
                File taken = File.createTempFile("taken", ".jpg");
                try (FileOutputStream out = new FileOutputStream(taken)) {
                    picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                ExifInterface exif = new ExifInterface(taken.getPath());
                // Written after compressing, because compress produces no EXIF orientation;
                // saveAttributes then rewrites the file in place.
                exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
                exif.saveAttributes();
                // The whole file, tag included, is handed over as the JPEG bytes, so the app sees
                // an oriented picture just as a device camera would deliver it.
                jpeg.onPictureTaken(Files.readAllBytes(taken.toPath()), real);
            } catch (IOException e) {
                // An I/O failure is rethrown unchecked because the overridden method cannot
                // declare IOException; the test then fails at the click that took the picture.
                throw new IllegalStateException(e);
            }
        }
    }

    /** Robolectric's recorder, leaving a recording in its output file when stopped (its own writes none). */
    @Implements(MediaRecorder.class)
    public static class Recorder extends ShadowMediaRecorder {
        /**
         * The exact bytes each stop leaves in the output file. The sound and time-limit tests
         * compare the uploaded or saved file to this array byte for byte.
         */
        static final byte[] TAKE = {0, 0, 0, 20, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 0, 0, 0, 0, 'i', 's', 'o', 'm'};
        /**
         * Static, so it outlives the screen and the test can read the recorder's state after the
         * activity is destroyed. It is set only in start, so a test reading it must first start a
         * recording under this shadow.
         */
        static Recorder started; // the last recorder started

        @Implementation
        protected void start() {
            // The superclass call comes first so that Robolectric's recorder state machine is
            // updated before the reference is published.
            super.start();
            started = this;
        }

        @Implementation
        protected void stop() {
            // super.stop runs first and keeps the shadow's state checks. The file is then opened
            // without append, so each stop replaces any earlier take at the same path with exactly
            // TAKE.
            super.stop();
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                out.write(TAKE);
            } catch (IOException e) {
                // Unchecked for the same reason as in the camera shadow: stop cannot declare
                // IOException.
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Runs before every test, so the défi ids and media counts asserted below are read against the
     * server's starting data. One test's upload would otherwise show up in another's onlyMedia.
     */
    @Before
    public void freshState() {
        // Without this reset, the next-défi id asserted as 31 in the cancel test would read 32
        // after the photo test had run.
        AppRun.freshServer();
    }

    // ---- the jobs ---------------------------------------------------------------------------

    /** Selfoot match, picture, preview, upload with idTas; the défi is done on the server. */
    @Test
    @Config(shadows = PictureCamera.class)
    public void photoChallengeUploadsThePictureAndTheDefiIsDone() throws Exception {
        // Camera id 0 facing back must be registered before the photo screen is built, or it finds
        // no camera, as the no-camera test shows.
        backCamera();
        PreambuleJeuActivity_ game = openGame(gamesList(logIn()), "Selfoot");
        // Position 1 is the first match below the list header; the server ties it to idTas 501,
        // while position 2 gives 502 in the cancel test.
        ShadowActivity.IntentForResult start = chooseMatch(game, 1);
        assertEquals(Long.valueOf(501), start.intent.getSerializableExtra("idTas"));

        CaptationPhotoActivity_ photo = Robolectric.buildActivity(CaptationPhotoActivity_.class, start.intent).setup().get();
        // The preview surface has to exist before the capture button can take a picture.
        surfaceReady(photo);
        photo.findViewById(R.id.cameraCaptureButton).performClick();
        // Lets the main-thread posts that follow the JPEG callback run, including the move of the
        // pager to the review page.
        idle();
        assertEquals(1, pager(photo, R.id.captationPager).getCurrentItem());
        Bitmap shown = ((BitmapDrawable) ((ImageView) photo.findViewById(R.id.preview)).getDrawable()).getBitmap();
        assertEquals(6, shown.getWidth()); // the 64x48 picture, decoded at 1/8 of its size and turned upright
        assertEquals(8, shown.getHeight());
        photo.findViewById(R.id.validerButton).performClick();
        // handBack both waits for the screen to finish and delivers its result; the detail's page
        // 4 then confirms RESULT_OK.
        handBack(photo, game, start);

        assertEquals("Défi 1", ((TextView) game.findViewById(R.id.confirmationTitre)).getText().toString());
        assertEquals(View.GONE, game.findViewById(R.id.layoutJeu).getVisibility());
        assertEquals("the sent JPEG is deleted", 0, Environment.getExternalStorageDirectory().list((dir, name) -> name.endsWith(".jpg")).length);
        // The cancel test sees 31 for the same game, so 32 here shows the server counted this défi
        // as done.
        assertEquals(32, infos(3).getIdProchainDefi());
        MediaDto media = onlyMedia();
        assertEquals("PHOTO", media.getType().name());
        // Downloads the stored file through the media URL the app itself would build, so the check
        // covers the URL scheme as well as the upload.
        byte[] stored = download(UrlBuilder.buildMediaUrl(media.getUrl()));
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, Arrays.copyOf(stored, 2));
    }

    /** Recording over the backing track, review and playback, upload; the défi waits for moderation. */
    @Test
    @Config(shadows = Recorder.class)
    public void soundChallengeUploadsTheRecordingAndTheDefiWaitsForModeration() throws Exception {
        // Every source is reported as 1000 ms long with no preparation delay, so the backing track
        // and the take can be prepared and played by the shadow player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        PreambuleJeuActivity_ game = openGame(gamesList(logIn()), "Chante ton équipe");
        // The détail's start button leads to the sound screen; the backing track is fetched on the
        // way, as the next line checks.
        ShadowActivity.IntentForResult start = startDefi(game, CaptationSonoreActivity_.class);
        assertTrue(new File(game.getFilesDir(), "chant1.mp3").length() > 0); // the backing track, downloaded

        CaptationSonoreActivity_ sound = Robolectric.buildActivity(CaptationSonoreActivity_.class, start.intent).setup().get();
        assertEquals(" - " + sound.getString(R.string.jeu_defi_numero) + "1",
                ((TextView) sound.findViewById(R.id.backToolbarText2)).getText().toString());
        assertEquals("Allez, allez, on est là !", ((TextView) sound.findViewById(R.id.texteScrolling)).getText().toString());
        // The capture button both starts and stops the take, with 1.5 s of main-looper time in
        // between.
        record(sound, R.id.sonCaptureButton);
        sound.findViewById(R.id.captationPlay).performClick();
        assertEquals(View.INVISIBLE, sound.findViewById(R.id.controlsContainer).getVisibility());
        // The path is read before validating, because a successful send deletes the file.
        String take = sound.getAudioFilePath();
        sound.findViewById(R.id.validerButton).performClick();
        handBack(sound, game, start);

        assertEquals("Défi 1", ((TextView) game.findViewById(R.id.confirmationTitre)).getText().toString());
        assertFalse("the take is deleted once sent", new File(take).exists());
        // Game 4 moves to défi 42 while its capture stays EN_ATTENTE, unlike the photo game, whose
        // défi was done at once.
        InfosDefiDto infos = infos(4);
        assertEquals(42, infos.getIdProchainDefi());
        assertEquals("EN_ATTENTE", infos.getEtatCaptation());
        MediaDto media = onlyMedia();
        assertEquals("AUDIO", media.getType().name());
        // Under the Recorder shadow, the server holds exactly the bytes that stop wrote.
        assertArrayEquals(Recorder.TAKE, download(UrlBuilder.buildMediaUrl(media.getUrl())));
    }

    /** Recording with the camcorder, review, YouTube upload, then the participation. */
    @Test
    @Config(shadows = Recorder.class)
    public void videoChallengeUploadsToYoutubeAndRecordsTheParticipation() throws Exception {
        backCamera();
        // The video screen reads a camcorder profile for camera 0; without one it has no recording
        // settings.
        camcorder();
        PreambuleJeuActivity_ game = openGame(gamesList(logIn()), "Le geste technique");
        ShadowActivity.IntentForResult start = startDefi(game, CaptationVideoActivity_.class);

        CaptationVideoActivity_ video = Robolectric.buildActivity(CaptationVideoActivity_.class, start.intent).setup().get();
        surfaceReady(video);
        record(video, R.id.cameraCaptureButton);
        VideoView player = (VideoView) video.findViewById(R.id.player);
        // The review player is expected to point at the take's file.
        assertEquals(video.getPhotoPath(), ((ShadowVideoView) Shadow.extract(player)).getVideoPath());
        ((ShadowVideoView) Shadow.extract(player)).getOnPreparedListener().onPrepared(null);
        video.findViewById(R.id.captationPlay).performClick();
        // Play must have started the VideoView, not merely shown its controls.
        assertEquals(ShadowVideoView.START, ((ShadowVideoView) Shadow.extract(player)).getCurrentVideoState());
        String take = video.getPhotoPath();
        video.findViewById(R.id.validerButton).performClick();
        handBack(video, game, start);

        assertEquals("Défi 1", ((TextView) game.findViewById(R.id.confirmationTitre)).getText().toString());
        assertFalse("the take is deleted once sent", new File(take).exists());
        // Game 5 has a single défi, so one accepted participation ends it.
        assertTrue("the only défi is over", infos(5).isTermine());
        MediaDto media = onlyMedia();
        assertEquals("VIDEO", media.getType().name());
        // The media URL is the YouTube address returned by the upload, not a file on the app's
        // server.
        assertTrue(media.getUrl(), media.getUrl().startsWith("https://www.youtube.com/watch?v=standin"));
    }

    // ---- rules, branches and error paths ----------------------------------------------------

    /**
     * The game's notice opens over the camera and Back closes it first; retake goes back to the
     * camera; Back from the camera cancels: the detail shows its presentation, nothing is sent.
     */
    @Test
    @Config(shadows = PictureCamera.class)
    public void photoNoticeRetakeAndBackThenCancel() throws Exception {
        backCamera();
        PreambuleJeuActivity_ game = openGame(gamesList(logIn()), "Selfoot");
        // Match 2 here, against match 1 in the upload test, so the idTas sent is checked for each
        // position.
        ShadowActivity.IntentForResult start = chooseMatch(game, 2);
        assertEquals(Long.valueOf(502), start.intent.getSerializableExtra("idTas"));
        CaptationPhotoActivity_ photo = Robolectric.buildActivity(CaptationPhotoActivity_.class, start.intent).setup().get();
        surfaceReady(photo);
        // With only camera 0 registered, the switch must do nothing and must not fail.
        photo.findViewById(R.id.cameraSwitch).performClick(); // only a back camera: nothing to switch to
        photo.findViewById(R.id.infoJeuButton).performClick();
        idle();
        assertEquals(View.VISIBLE, photo.findViewById(R.id.fragmentContainer).getVisibility());
        assertTrue(((TextView) photo.findViewById(R.id.jeuConseil)).getText().toString().endsWith("Soigne la lumière."));
        // The first Back only hides the notice fragment; the activity keeps running, as the next
        // two checks show.
        photo.onBackPressed();
        assertEquals(View.GONE, photo.findViewById(R.id.fragmentContainer).getVisibility());
        assertFalse(photo.isFinishing());

        photo.findViewById(R.id.cameraCaptureButton).performClick();
        idle();
        // Retake from the review page returns the pager to page 0, the camera.
        photo.findViewById(R.id.recommencerButton).performClick();
        idle();
        assertEquals(0, pager(photo, R.id.captationPager).getCurrentItem());
        assertFalse(photo.isFinishing());

        // This Back, with no notice open and no pending picture, cancels the screen.
        photo.onBackPressed();
        handBack(photo, game, start);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(photo).getResultCode());
        assertEquals(PRESENTATION, pager(game, R.id.jeuPreambulePager).getCurrentItem());
        // 31 is still the next défi, so nothing was completed by the cancelled take.
        assertEquals(31, infos(3).getIdProchainDefi());
        assertTrue(media().isEmpty());
    }

    /**
     * A refused upload (Robolectric's own recorder leaves an empty file, which the server turns
     * down) keeps the take and the screen; retake then deletes the take and goes back to recording.
     */
    @Test
    public void soundRefusedUploadKeepsTheTakeAndRetakeDeletesIt() throws Exception {
        // No Recorder shadow in this test, so Robolectric's own recorder leaves an empty file,
        // which the server refuses.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        PreambuleJeuActivity_ game = openGame(gamesList(logIn()), "Chante ton équipe");
        ShadowActivity.IntentForResult start = startDefi(game, CaptationSonoreActivity_.class);
        CaptationSonoreActivity_ sound = Robolectric.buildActivity(CaptationSonoreActivity_.class, start.intent).setup().get();
        record(sound, R.id.sonCaptureButton);
        File take = new File(sound.getAudioFilePath());
        // The upload runs on the app's background executor; asserting before it has finished would
        // see the screen in a state the refusal has not yet reached.
        afterBackgroundWork(() -> sound.findViewById(R.id.validerButton).performClick()); // the upload
        assertFalse(sound.isFinishing());
        assertTrue("the refused take is kept", take.exists());
        // The screen stays on the review page so the player can retry or retake.
        assertEquals(1, pager(sound, R.id.captationPager).getCurrentItem());
        assertTrue(media().isEmpty());

        sound.findViewById(R.id.recommencerButton).performClick();
        // Lets the main-thread work of the retake run before the file and the page are checked.
        idle();
        assertFalse("retake deletes the take", take.exists());
        assertEquals(0, pager(sound, R.id.captationPager).getCurrentItem());
    }

    /**
     * Back while recording releases the microphone; the screen closed before it is first laid out
     * (a quick turn of the phone) closes quietly.
     */
    @Test
    @Config(shadows = Recorder.class)
    public void soundScreenLeftWhileRecordingReleasesTheMicAndClosesQuietly() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        PreambuleJeuActivity_ game = openGame(gamesList(logIn()), "Chante ton équipe");
        Intent start = startDefi(game, CaptationSonoreActivity_.class).intent;
        ActivityController<CaptationSonoreActivity_> sound = Robolectric.buildActivity(CaptationSonoreActivity_.class, start).setup();
        // One click starts a recording, and no second click stops it, so the screen is left
        // mid-take.
        sound.get().findViewById(R.id.sonCaptureButton).performClick();
        sound.get().onBackPressed();
        // Runs the rest of the lifecycle down to destroy, where the microphone must be released.
        sound.pause().stop().destroy();
        // Recorder.started is the recorder this screen started at the click above.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, Recorder.started.getState());

        // create and start without resume, then stop and destroy: the screen never reaches layout.
        // The test passes as long as none of these calls throws.
        Robolectric.buildActivity(CaptationSonoreActivity_.class, start).create().start().stop().destroy();
    }

    /** A participation the server refuses after the YouTube upload keeps the take and the review screen. */
    @Test
    @Config(shadows = Recorder.class)
    public void videoRefusedParticipationKeepsTheTake() throws Exception {
        backCamera();
        camcorder();
        PreambuleJeuActivity_ game = openGame(gamesList(logIn()), "Le geste technique");
        ShadowActivity.IntentForResult start = startDefi(game, CaptationVideoActivity_.class);
        // The défi travels in the intent extras as a Serializable; its id is changed and the
        // object put back so that the screen reads id 59.
        DefiDto withdrawn = (DefiDto) start.intent.getSerializableExtra("defi");
        withdrawn.setId(59); // a défi the server does not know (withdrawn meanwhile)
        start.intent.putExtra("defi", withdrawn);
        CaptationVideoActivity_ video = Robolectric.buildActivity(CaptationVideoActivity_.class, start.intent).setup().get();
        surfaceReady(video);
        record(video, R.id.cameraCaptureButton);
        File take = new File(video.getPhotoPath());
        // Both calls, upload then participation, run in the background; the helper waits for the
        // pool to go idle.
        afterBackgroundWork(() -> video.findViewById(R.id.validerButton).performClick()); // upload, then participation
        // Runs the main-thread posts that follow the refusal before the take and the page are
        // checked.
        idle();
        assertTrue("the refused take is kept", take.exists());
        assertFalse(video.isFinishing());
        assertEquals(1, pager(video, R.id.captationPager).getCurrentItem());
        assertTrue(media().isEmpty());
    }

    /** A take stops by itself at the défi's time limit (30 s of song, 15 s of video) and goes to the review. */
    @Test
    @Config(shadows = Recorder.class)
    public void takesStopByThemselvesAtTheDefiTimeLimit() throws Exception {
        // All three setups are needed because this test runs both a sound défi and a video défi.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        backCamera();
        camcorder();
        ListeJeuxActivity_ list = gamesList(logIn());
        PreambuleJeuActivity_ game = openGame(list, "Chante ton équipe");
        CaptationSonoreActivity_ sound = Robolectric.buildActivity(CaptationSonoreActivity_.class,
                startDefi(game, CaptationSonoreActivity_.class).intent).setup().get();
        sound.findViewById(R.id.sonCaptureButton).performClick();
        // 29 s of looper time is still under the song's 30 s limit, so the pager must remain on
        // page 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertEquals(0, pager(sound, R.id.captationPager).getCurrentItem());
        // waitFor advances the clock 50 ms per pass, so the limit is crossed within about 20
        // passes and the take stops by itself.
        waitFor("the review page", () -> pager(sound, R.id.captationPager).getCurrentItem() == 1);
        // The take on disk is the one the Recorder shadow wrote at that automatic stop.
        assertArrayEquals(Recorder.TAKE, Files.readAllBytes(new File(sound.getAudioFilePath()).toPath()));

        // The same list is reused, since openGame only needs its grid and the next start it
        // records.
        game = openGame(list, "Le geste technique");
        CaptationVideoActivity_ video = Robolectric.buildActivity(CaptationVideoActivity_.class,
                startDefi(game, CaptationVideoActivity_.class).intent).setup().get();
        surfaceReady(video);
        video.findViewById(R.id.cameraCaptureButton).performClick();
        // 13 s is still under the 15 s video limit, so the take has not stopped yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
        assertEquals(0, pager(video, R.id.captationPager).getCurrentItem());
        waitFor("the review page", () -> pager(video, R.id.captationPager).getCurrentItem() == 1);
        // The recorded duration is shown in this 00:15:00 format once the limit is reached.
        assertEquals("00:15:00", ((TextView) video.findViewById(R.id.dureeCaptationView)).getText().toString());
    }

    /** Without a camera the video and photo screens say so and close; the défi is not played. */
    @Test
    public void withoutACameraThePhotoAndVideoScreensClose() throws Exception {
        // Empties the shadow's camera list, so both screens find no camera at all.
        ShadowCamera.clearCameraInfo();
        ListeJeuxActivity_ list = gamesList(logIn());
        PreambuleJeuActivity_ game = openGame(list, "Le geste technique");
        ShadowActivity.IntentForResult start = startDefi(game, CaptationVideoActivity_.class);
        Activity video = Robolectric.buildActivity(CaptationVideoActivity_.class, start.intent).setup().get();
        // The screen reports the missing camera in a toast while it is being set up.
        assertEquals("Aucune caméra n'a été détectée", ShadowToast.getTextOfLatestToast());
        handBack(video, game, start);

        // Clears the recorded toasts so the next check reads the photo screen's toast, not the
        // video screen's.
        ShadowToast.reset();
        game = openGame(list, "Selfoot");
        start = chooseMatch(game, 1);
        Activity photo = Robolectric.buildActivity(CaptationPhotoActivity_.class, start.intent).setup().get();
        assertEquals("Aucune caméra n'a été détectée", ShadowToast.getTextOfLatestToast());
        handBack(photo, game, start);
        // Neither screen sent anything, so the gallery stays empty.
        assertTrue(media().isEmpty());
    }

    // ---- the way there and back ---------------------------------------------------------------

    /** A stored session, then the launcher. */
    static MainActivity_ logIn() {
        // The session is stored before launch, so the launcher opens straight onto the dashboard
        // instead of the login form.
        AppRun.storeSession("lea@ola.example.com", "Lea-pass-2024");
        MainActivity_ main = AppRun.launch();
        // Polls the fragment shown in frameActivity until the dashboard has replaced whatever was
        // shown first.
        waitFor("the dashboard", () -> AppRun.shown(main, R.id.frameActivity) instanceof DashboardFragmentImpl);
        return main;
    }

    /** Drawer, "Jeux": the games list. */
    static ListeJeuxActivity_ gamesList(MainActivity_ main) {
        ((DrawerLayout) main.findViewById(R.id.drawerLayout)).openDrawer(GravityCompat.START, false);
        // Menu items are matched by their string, so the lookup does not depend on the menu's
        // order. If several items match, the last one is used.
        ListView menu = (ListView) main.findViewById(R.id.itemsMenu);
        int item = -1;
        for (int k = 0; k < menu.getCount(); k++)
            if (main.getString(R.string.menu_jeux).equals(menu.getItemAtPosition(k))) item = k;
        // The view argument may be null; only the position and the id reach the click listener.
        menu.performItemClick(null, item, menu.getItemIdAtPosition(item));
        // peek leaves the start in place, so started() below can still drain it and pick it.
        waitFor("the games list to start", () -> shadowOf(main).peekNextStartedActivity() != null);
        ListeJeuxActivity_ list = Robolectric.buildActivity(ListeJeuxActivity_.class,
                started(main, ListeJeuxActivity_.class).intent).setup().get();
        // The grid fills asynchronously; openGame reads its items, so it must not be empty when
        // returned.
        GridView grid = (GridView) list.findViewById(R.id.listeJeuxGridview);
        waitFor("the games", () -> grid.getCount() > 0);
        return list;
    }

    /** Taps the game of that name in the list: its detail screen, loaded. */
    static PreambuleJeuActivity_ openGame(ListeJeuxActivity_ list, String name) {
        // Items are JeuSimpleDto, matched by getNom; the last game with that name wins.
        GridView grid = (GridView) list.findViewById(R.id.listeJeuxGridview);
        int game = -1;
        for (int k = 0; k < grid.getCount(); k++)
            if (name.equals(((JeuSimpleDto) grid.getItemAtPosition(k)).getNom())) game = k;
        grid.performItemClick(null, game, grid.getItemIdAtPosition(game));
        PreambuleJeuActivity_ detail = Robolectric.buildActivity(PreambuleJeuActivity_.class,
                started(list, PreambuleJeuActivity_.class).intent).setup().get();
        // The Play button becomes visible only once the game's presentation has loaded.
        waitFor("the game's presentation", () -> detail.findViewById(R.id.jouerButton).isShown());
        return detail;
    }

    /** Play, then a selfoot match (1 or 2) confirmed in the dialog: the photo screen's start. */
    static ShadowActivity.IntentForResult chooseMatch(PreambuleJeuActivity_ game, int match) {
        game.findViewById(R.id.jouerButton).performClick();
        ListView matches = (ListView) game.findViewById(R.id.listView);
        // Three rows means the header and the two selfoot matches, so positions 1 and 2 are
        // matches.
        waitFor("the selfoot matches", () -> matches.getCount() == 3); // a header, then the matches
        // Opens a confirmation dialog; its positive button confirms the chosen match and starts
        // the photo screen.
        matches.performItemClick(null, match, matches.getItemIdAtPosition(match));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return started(game, CaptationPhotoActivity_.class);
    }

    /** Play, then the défi page's start button: the capture screen's start. */
    static ShadowActivity.IntentForResult startDefi(PreambuleJeuActivity_ game, Class<?> screen) {
        game.findViewById(R.id.jouerButton).performClick();
        // The start button only shows once the défi page has loaded after Play.
        waitFor("the défi's start button", () -> game.findViewById(R.id.commencerButton).isShown());
        game.findViewById(R.id.commencerButton).performClick();
        return started(game, screen);
    }

    /** The last start of that screen (Robolectric keeps one list of starts for the whole app). */
    static ShadowActivity.IntentForResult started(Activity from, Class<?> screen) {
        // Runs pending main-thread posts first, so that a start posted by the click has been
        // recorded.
        idle();
        ShadowActivity.IntentForResult found = null, next;
        // Every start is drained, not only those of the wanted screen, so a start read here cannot
        // be seen again by a later call.
        while ((next = shadowOf(from).getNextStartedActivityForResult()) != null)
            if (screen.getName().equals(next.intent.getComponent().getClassName())) found = next;
        // Fails with the screen's name when no start for it was recorded.
        assertNotNull(screen.getSimpleName() + " started", found);
        return found;
    }

    /** The finished capture screen hands its result back to the game detail, as Android does. */
    static void handBack(Activity capture, PreambuleJeuActivity_ game, ShadowActivity.IntentForResult start) {
        // A capture screen may finish from a background callback, so this waits for it rather than
        // checking once.
        waitFor("the capture screen to finish", capture::isFinishing);
        // Robolectric does not route results between separately built activities; this delivers
        // the original start intent, code and data to the detail's onActivityResult.
        shadowOf(game).receiveResult(start.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        // RESULT_OK maps to page 4 and any other code to page 0; for example, the cancelled photo
        // screen's RESULT_CANCELED gives PRESENTATION.
        int page = shadowOf(capture).getResultCode() == Activity.RESULT_OK ? RESULT : PRESENTATION;
        waitFor("the game detail's page " + page, () -> pager(game, R.id.jeuPreambulePager).getCurrentItem() == page);
    }

    /** Starts a take with the capture button, lets a second and a half run, stops it: the review page. */
    static void record(Activity capture, int button) {
        capture.findViewById(button).performClick();
        // Looper time, not real time: 1.5 s of posts and timers run at once, and with time limits
        // of 15 s or more the take does not stop by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        capture.findViewById(button).performClick();
        // The second click stops the take and the screen moves its pager to review page 1.
        waitFor("the review page", () -> pager(capture, R.id.captationPager).getCurrentItem() == 1);
    }

    /**
     * Registers camera id 0 facing back. It must run before a capture screen opens, and it leaves
     * cameraSwitch nothing to switch to.
     */
    static void backCamera() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
    }

    /**
     * Registers for camera 0 a high-quality profile: MPEG-4 with H.264 at 640x480 and 30 fps, with
     * mono AAC audio.
     */
    static void camcorder() {
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH, ShadowCamcorderProfile.createProfile(
                15, CamcorderProfile.QUALITY_HIGH, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264,
                2000000, 30, 640, 480, MediaRecorder.AudioEncoder.AAC, 96000, 44100, 1));
    }

    /** The camera preview's surface comes up, as the window system makes it on a device. */
    static void surfaceReady(Activity capture) {
        // Runs pending posts first, so the screen has added its surface callbacks before they are
        // called.
        idle();
        SurfaceView view = (SurfaceView) capture.findViewById(R.id.cameraPreviewContainer);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder();
        // The callbacks are copied first because a surfaceCreated handler may add or remove
        // callbacks while the list is being walked.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) callback.surfaceCreated(holder);
        // Format 0 with a width of 480 and a height of 640, a portrait surface matching the
        // upright phone the camera shadow tags.
        holder.emitSurfaceChanged(0, 480, 640);
    }

    /**
     * A cast helper used only with pager ids; any other id would throw ClassCastException.
     */
    static ViewPager pager(Activity activity, int id) {
        return (ViewPager) activity.findViewById(id);
    }

    /** What the stand-in now says of the game's défis, through the app's own client. */
    static InfosDefiDto infos(int gameId) {
        // Goes through the app's own service, so the check covers its request and parsing as well
        // as the server's data.
        return new JeuxServiceImpl(AppRun.context()).getInfosDefi(gameId).getBody();
    }

    /** The player's uploads (photos, sounds, videos), through the app's gallery client. */
    static List<MediaDto> media() {
        // Lists all of the player's media; the tests use it for empty and single-item checks.
        return new GalleryServiceImpl(AppRun.context()).getMedia().getBody();
    }

    /**
     * Asserts exactly one upload, so an extra or missing upload fails here before the type and URL
     * checks.
     */
    static MediaDto onlyMedia() {
        List<MediaDto> all = media();
        assertEquals(1, all.size());
        return all.get(0);
    }

    /**
     * Reads the whole response into memory, which suits the small files these tests upload.
     */
    static byte[] download(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** Runs the action, then waits until the app's background threads (AA BackgroundExecutor) have done its work. */
    static void afterBackgroundWork(Runnable action) {
        // The cast assumes AndroidAnnotations' default executor is a ThreadPoolExecutor, so its
        // counters can be read.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) BackgroundExecutor.DEFAULT_EXECUTOR;
        // The count is taken before the action. Waiting on active and queued tasks alone could
        // pass before the task had even been submitted.
        long done = pool.getCompletedTaskCount();
        action.run();
        // The action must submit at least one background task, or the completed count never rises
        // and this times out after 60 s.
        waitFor("the background work", () -> pool.getCompletedTaskCount() > done && pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
    }

    /**
     * Runs the posts already due on the main looper without moving its clock forward, so delayed
     * posts stay pending.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Like AppRun.waitFor, but lets the main looper's clock run too (delayed posts, timers). */
    static void waitFor(String what, BooleanSupplier condition) {
        // A real-time limit of 60 s. The looper's clock advances independently, by 50 ms on each
        // pass.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            // The clock moves first on each pass, so timers such as the take limits fire while the
            // condition is being polled.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                // The short real sleep gives background threads, such as uploads and downloads,
                // time to progress between passes.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait with an unchecked error rather than silently
                // returning.
                throw new IllegalStateException(e);
            }
        }
    }
}
