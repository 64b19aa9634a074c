package fr.taltanix.ola.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import fr.taltanix.ola.android.oauth.OauthAccessToken;
import fr.taltanix.ola.android.oauth.OauthSingleton;
import fr.taltanix.ola.android.session.ContextSessionPreferences;
import standin.StandIn;

/**
 * Runs the app as a person would: against the server stand-in, from the launcher activity that the
 * manifest names, waiting for the work the app does on its background threads.
 */
public final class AppRun {

    private AppRun() {}

    /** Starts the stand-in once per JVM and puts it back to its seed data. */
    public static void freshServer() {
        StandIn.startOnce();
        StandIn.reset();
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Logs in through the app's own OAuth client and stores the session, as a earlier run would have. */
    public static OauthAccessToken storeSession(String login, String password) {
        OauthAccessToken token = OauthSingleton.getInstance(context()).requestPasswordToken(login, password);
        ContextSessionPreferences.create(context()).saveCredentials(token);
        return token;
    }

    /** Starts the activity that the manifest declares as the launcher, as the home screen would. */
    public static MainActivity_ launch() {
        return launch(null);
    }

    /** The launcher activity, with data (a deep link) when not null. */
    public static MainActivity_ launch(android.net.Uri data) {
        Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        assertEquals(MainActivity_.class.getName(), intent.getComponent().getClassName());
        intent.setData(data);
        return Robolectric.buildActivity(MainActivity_.class, intent).setup().get();
    }

    /** Lets the main looper and the app's background threads run until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The fragment shown in the given container, or null. */
    public static Fragment shown(FragmentActivity activity, int containerId) {
        return activity.getSupportFragmentManager().findFragmentById(containerId);
    }

    /** Draws the activity's window into target/NAME (a PNG) and returns the file. */
    public static File savePng(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
