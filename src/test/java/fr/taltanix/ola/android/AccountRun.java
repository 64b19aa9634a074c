package fr.taltanix.ola.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;

import org.springframework.core.NestedRuntimeException;

import fr.taltanix.ola.android.activity.account.AccueilFragment;
import fr.taltanix.ola.android.activity.dashboard.DashboardFragmentImpl;
import fr.taltanix.ola.android.api.profile.ProfileApiClient;
import fr.taltanix.ola.android.bus.MainThreadBus;
import fr.taltanix.ola.android.dto.generic.RestResponse;
import fr.taltanix.ola.android.dto.profile.ProfileSimpleDto;
import fr.taltanix.ola.android.constant.PrefsConstants;

/**
 * Shared steps of the account, menu and background job tests: a fresh stand-in and app state, the
 * launcher, typing and tapping on the shown screen, and what the app stored.
 */
final class AccountRun {

    /** A seeded team captain (standin-data.json). */
    static final String KARIM = "karim@ola.example.com", KARIM_PASS = "Karim-pass-2024";

    /** Activities launched by the running test; unregistered from the app's bus after it. */
    private static final List<ActivityController<MainActivity_>> launched = new ArrayList<>();

    private AccountRun() {}

    /** Seed data on the stand-in; the app's singletons and in-memory profile gone; no Facebook login. */
    static void fresh() {
        AppRun.freshServer();
        LoginManager.loginToken = null;
        GraphRequest.profiles.clear();
    }

    /** The singleton bus outlives each test: it must not deliver to the activities of earlier ones. */
    static void done() {
        for (ActivityController<MainActivity_> c : launched) {
            MainThreadBus.getInstance(AppRun.context()).unregister(c.get());
        }
        launched.clear();
    }

    static ActivityController<MainActivity_> controller(Uri data) {
        Intent intent = AppRun.context().getPackageManager().getLaunchIntentForPackage(AppRun.context().getPackageName());
        intent.setData(data);
        ActivityController<MainActivity_> c = Robolectric.buildActivity(MainActivity_.class, intent).setup();
        launched.add(c);
        return c;
    }

    static MainActivity_ launch() {
        return controller(null).get();
    }

    /** The launcher with no stored session: the welcome screen. */
    static MainActivity_ welcome() {
        MainActivity_ main = launch();
        AppRun.waitFor("the welcome screen", () -> AppRun.shown(main, R.id.frameActivity) instanceof AccueilFragment);
        return main;
    }

    /** The launcher with a stored session of that player: the dashboard. */
    static MainActivity_ dashboard(String email, String password) {
        AppRun.storeSession(email, password);
        MainActivity_ main = launch();
        waitShown(main, DashboardFragmentImpl.class);
        return main;
    }

    static void waitShown(MainActivity_ main, Class<?> screen) {
        AppRun.waitFor(screen.getSimpleName(), () -> screen.isInstance(AppRun.shown(main, R.id.frameActivity)));
    }

    /** After a logout: the welcome screen, and no session left in the preferences. */
    static void waitLoggedOut(MainActivity_ main) {
        waitShown(main, AccueilFragment.class);
        AppRun.waitFor("the session cleared", () -> prefs().getString("accessToken", null) == null
                && prefs().getString("refreshToken", null) == null && !prefs().getBoolean("isEmailLoggedIn", false));
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static void tap(View root, int id) {
        root.findViewById(id).performClick();
    }

    static String text(View root, int id) {
        return ((EditText) root.findViewById(id)).getText().toString();
    }

    static CharSequence error(View root, int id) {
        return ((EditText) root.findViewById(id)).getError();
    }

    /** Logs in on the welcome screen. */
    static void login(MainActivity_ main, String email, String password) {
        View root = main.getWindow().getDecorView();
        type(root, R.id.loginEmail, email);
        type(root, R.id.loginPassword, password);
        tap(root, R.id.loginBtn);
    }

    static String waitToast() {
        AppRun.waitFor("a message", () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Runs what the main looper has due within that time (delayed posts, the token loop). */
    static void idle(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /** Waits until the app's background threads and the main looper have nothing left to do. */
    static void settle() {
        long end = System.currentTimeMillis() + 1500;
        AppRun.waitFor("a quiet second", () -> System.currentTimeMillis() > end);
    }

    static SharedPreferences prefs() {
        return AppRun.context().getSharedPreferences(PrefsConstants.prefsFileName, Context.MODE_PRIVATE);
    }

    /** The profile that the stand-in answers to the app's own client with the stored token. */
    static ProfileSimpleDto serverProfile() {
        try {
            RestResponse<ProfileSimpleDto> response = new ProfileApiClient(AppRun.context()).getProfile();
            return response == null ? null : response.getBody();
        } catch (NestedRuntimeException refused) {
            return null;
        }
    }

    /** The drawer's menu labels, in order (the logout footer left out). */
    static List<String> menu(MainActivity_ main) {
        ListView list = (ListView) main.findViewById(R.id.itemsMenu);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
            labels.add((String) list.getItemAtPosition(i));
        }
        return labels;
    }

    /** Taps a drawer item by its label and lets the delayed navigation run. */
    static void tapMenu(MainActivity_ main, String label) {
        ListView list = (ListView) main.findViewById(R.id.itemsMenu);
        int position = menu(main).indexOf(label);
        assertEquals(true, position >= 0);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle(Duration.ofMillis(150));
    }
}
