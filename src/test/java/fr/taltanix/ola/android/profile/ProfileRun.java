package fr.taltanix.ola.android.profile;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import fr.taltanix.ola.android.AppRun;
import fr.taltanix.ola.android.MainActivity_;
import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.activity.dashboard.DashboardFragmentImpl;
import fr.taltanix.ola.android.activity.profile.ProfileContainerActivity_;

/** Support of the profile jobs' tests (24 to 28): a known start, the logged-in app, the profile screen. */
final class ProfileRun {

    /** The app's singletons that keep the first Application's context (and so its preferences and
     *  cache database) and the in-memory cache: Robolectric keeps them between the tests of one JVM. */
    private static final String[] SINGLETONS = {"analytics.ContextAnalyticsTracker", "bus.MainThreadBus",
            "business.manager.StatistiquesEquipeManager_", "cache.CacheManagerImpl", "cache.MemCacheManager",
            "cache2.ActualitesCacheSingleton", "cache2.AlbumsCacheSingleton", "cache2.AssociationsCacheSingleton",
            "cache2.ClassementCacheSingleton", "cache2.DashboardCacheSingleton", "cache2.FileDownloaderSingleton",
            "cache2.GainsCacheSingleton", "cache2.GameCacheSingleton", "cache2.ProfileCacheSingleton",
            "cache2.StatsCacheSingleton", "cache2.TrophyCacheSingleton", "cache2.UserCacheSingleton",
            "controllers.profile.SingletonProfileController", "oauth.OauthSingleton", "utils.SingletonMessageHelper"};

    private ProfileRun() {}

    /** The seed data on the stand-in, and the app's singletons and memory cache as in a new process. */
    static void reset() {
        try {
            for (String name : SINGLETONS) {
                Field f = Class.forName("fr.taltanix.ola.android." + name).getDeclaredField("instance");
                f.setAccessible(true);
                f.set(null, null);
            }
            Field cache = Class.forName("fr.taltanix.ola.android.cache.MemCacheManager").getDeclaredField("cache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        AppRun.freshServer();
    }

    /** A stored session of that player, then the launcher up to the dashboard. */
    static MainActivity_ login(String email, String password) {
        AppRun.storeSession(email, password);
        MainActivity_ main = AppRun.launch();
        AppRun.waitFor("the dashboard", () -> AppRun.shown(main, R.id.frameActivity) instanceof DashboardFragmentImpl);
        return main;
    }

    /** The toolbar's profile button, then the profile screen with its tiles filled. */
    static ProfileContainerActivity_ openProfile(MainActivity_ main) {
        main.findViewById(R.id.profilButton).performClick();
        ProfileContainerActivity_ profile = start(main, ProfileContainerActivity_.class);
        AppRun.waitFor("the profile tiles", () -> profile.findViewById(R.id.tiles_container) != null
                && profile.findViewById(R.id.tiles_container).getVisibility() == View.VISIBLE);
        return profile;
    }

    /** The activity that `from` started last, which must be of that class, created and resumed. */
    static <T extends android.app.Activity> T start(android.app.Activity from, Class<T> type) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** As AppRun.waitFor, with the app's clock going on: Picasso hands its images over after a delay. */
    static void waitWithClock(String what, BooleanSupplier condition) {
        AppRun.waitFor(what, () -> {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            return condition.getAsBoolean();
        });
    }

    /** The tab of that title in a SlidingTabLayout, tapped. */
    static void tapTab(View tabLayout, String title) {
        ViewGroup strip = (ViewGroup) ((ViewGroup) tabLayout).getChildAt(0);
        for (int k = 0; k < strip.getChildCount(); k++)
            if (title.equalsIgnoreCase(((TextView) strip.getChildAt(k)).getText().toString())) strip.getChildAt(k).performClick();
    }
}
