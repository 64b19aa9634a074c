package fr.taltanix.ola.android.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.androidannotations.api.BackgroundExecutor;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import fr.taltanix.ola.android.AppRun;
import fr.taltanix.ola.android.MainActivity_;
import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.activity.account.AccueilFragment;
import fr.taltanix.ola.android.cache.MemCacheManager;
import fr.taltanix.ola.android.session.ContextSessionPreferences;

/** Support of the home tests: a known start, the way in, what the screen shows. */
final class HomeRun {

    private HomeRun() {}

    /**
     * A known start: the stand-in back to its seed; the app's singletons made again for this test's
     * application (the activities of earlier tests stay on the old bus and answer no event of this
     * one); nothing kept in memory; the emulated clock set to the calendar's time, as on a device:
     * the app stores days with the JDK's clock (new Date()) and compares them with the framework's
     * (DateUtils.isToday).
     */
    static void fresh() throws Exception {
        AppRun.freshServer();
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    }

    /** Launches the app logged out and logs in on the welcome screen. */
    static MainActivity_ login(String email, String password) {
        MainActivity_ main = AppRun.launch();
        AppRun.waitFor("the welcome screen", () -> shown(main) instanceof AccueilFragment);
        View welcome = shown(main).getView();
        type(welcome, R.id.loginEmail, email);
        type(welcome, R.id.loginPassword, password);
        welcome.findViewById(R.id.loginBtn).performClick();
        return main;
    }

    /**
     * Waits until the app's background tasks (AA BackgroundExecutor) are done and their answers
     * handled on the main thread: what has not come by then will not come.
     */
    static void settle() throws Exception {
        Field f = BackgroundExecutor.class.getDeclaredField("TASKS");
        f.setAccessible(true);
        List<?> tasks = (List<?>) f.get(null);
        BooleanSupplier none = () -> {
            synchronized (BackgroundExecutor.class) {
                return tasks.isEmpty();
            }
        };
        for (int k = 0; k < 3; k++) AppRun.waitFor("the background work", none);
    }

    /** The launcher activity under the test's control (AppRun.launch, keeping the controller). */
    static ActivityController<MainActivity_> launcher() {
        Intent intent = AppRun.context().getPackageManager().getLaunchIntentForPackage(AppRun.context().getPackageName());
        return Robolectric.buildActivity(MainActivity_.class, intent).setup();
    }

    /** Forgets the stored session. */
    static void forget() {
        ContextSessionPreferences.create(AppRun.context()).logout();
    }

    static Fragment shown(MainActivity_ main) {
        return AppRun.shown(main, R.id.frameActivity);
    }

    static void type(View screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The texts that a view shows, its children's in order. */
    static List<String> texts(View view) {
        List<String> l = new ArrayList<>();
        if (view instanceof TextView) l.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) for (int k = 0; k < ((ViewGroup) view).getChildCount(); k++) l.addAll(texts(((ViewGroup) view).getChildAt(k)));
        return l;
    }

    /** The page of a carousel whose title view shows that text. */
    static View page(View pager, int titleId, String title) {
        for (int k = 0; k < ((ViewGroup) pager).getChildCount(); k++) {
            View page = ((ViewGroup) pager).getChildAt(k);
            if (title.equals(text(page, titleId))) return page;
        }
        throw new AssertionError("no page titled " + title);
    }

    /** The intent of the activity that the given one started last, checked to open that screen. */
    static Intent started(Activity from, Class<? extends Activity> screen) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
