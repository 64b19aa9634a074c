package fr.taltanix.ola.android.profile;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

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

/** Support of the profile jobs' tests (24 to 28): the logged-in app, the profile screen, the waits they need. */
final class ProfileRun {

    private ProfileRun() {}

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

    static EditText field(android.app.Activity a, int id) {
        return (EditText) a.findViewById(id);
    }

    static void type(android.app.Activity a, int id, String text) {
        field(a, id).setText(text);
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
