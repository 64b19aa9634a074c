package fr.taltanix.ola.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import com.squareup.picasso.Picasso;

import org.androidannotations.api.BackgroundExecutor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import fr.taltanix.ola.android.bus.MainThreadBus;
import fr.taltanix.ola.android.cache.MemCacheManager;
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

    /** Starts the stand-in once per JVM, puts it back to its seed data, and forgets the app's singletons. */
    public static void freshServer() {
        StandIn.startOnce();
        StandIn.reset();
        forgetSingletons();
    }

    /**
     * The app's singletons keep the Application (its database, preferences and screens on the bus)
     * of the test that made them (Picasso its stopped dispatcher thread), and Robolectric makes a new
     * one for each test: each test starts without them, with this test's Application on a new bus
     * and its analytics tracker made again, as OlaApplication.onCreate does.
     */
    public static void forgetSingletons() {
        String[] names = {"cache.CacheManagerImpl", "cache.MemCacheManager", "oauth.OauthSingleton",
                "controllers.profile.SingletonProfileController", "bus.MainThreadBus",
                "utils.SingletonMessageHelper", "analytics.ContextAnalyticsTracker",
                "business.manager.StatistiquesEquipeManager_", "cache2.FileDownloaderSingleton"};
        List<String> classes = new ArrayList<>(Arrays.asList(names));
        for (String c : new String[] {"Actualites", "Albums", "Associations", "Classement", "Dashboard", "Gains",
                "Game", "Profile", "Stats", "Trophy", "User"}) {
            classes.add("cache2." + c + "CacheSingleton");
        }
        try {
            for (String name : classes) {
                Field instance = Class.forName("fr.taltanix.ola.android." + name).getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
            Field picasso = Picasso.class.getDeclaredField("singleton");
            picasso.setAccessible(true);
            picasso.set(null, null);
            Field memory = MemCacheManager.class.getDeclaredField("cache");
            memory.setAccessible(true);
            ((Map<?, ?>) memory.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        MainThreadBus.getInstance(context()).register(context());
        ((OlaApplication) context()).initAnalytics();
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
        long end = System.currentTimeMillis() + 60000;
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

    /**
     * Opens the screen with the app's background tasks held back, closes it once ready has seen it
     * ready, then lets the held tasks run and waits until they and the main thread are done.
     */
    public static <T extends Activity> void closeBeforeTheAnswers(Class<T> type, Intent intent, Consumer<T> ready) {
        List<Runnable> held = new ArrayList<>();
        BackgroundExecutor.setExecutor(held::add);
        try {
            ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
            ready.accept(screen.get());
            screen.pause().stop().destroy();
        } finally {
            BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
        }
        held.forEach(BackgroundExecutor.DEFAULT_EXECUTOR::execute);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) BackgroundExecutor.DEFAULT_EXECUTOR;
        waitFor("the answers", () -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty()
                && Shadows.shadowOf(Looper.getMainLooper()).isIdle());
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
