package fr.taltanix.ola.android.team;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import fr.taltanix.ola.android.AppRun;
import fr.taltanix.ola.android.MainActivity_;
import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.activity.dashboard.DashboardFragmentImpl;
import fr.taltanix.ola.android.activity.equipe.EquipeActivity_;
import fr.taltanix.ola.android.activity.profile.ProfileContainerActivity_;
import fr.taltanix.ola.android.api.profile.ProfileApiClient;
import fr.taltanix.ola.android.dto.profile.ProfileSimpleDto;

/**
 * Support of the team and profile-card tests: starts the app from its launcher with a stored session,
 * opens the profile with the profile button, follows the screens that each screen starts, and taps
 * and reads the screens.
 */
final class TeamRun {

    private TeamRun() {}

    /** Stand-in back to its seed, no singleton left, stored session, launcher, dashboard. */
    static MainActivity_ dashboard(String login, String password) {
        AppRun.freshServer();
        AppRun.storeSession(login, password);
        MainActivity_ main = AppRun.launch();
        AppRun.waitFor("the dashboard", () -> AppRun.shown(main, R.id.frameActivity) instanceof DashboardFragmentImpl);
        return main;
    }

    /** The profile that the dashboard's profile button opens, once its cards are shown. */
    static ProfileContainerActivity_ profile(String login, String password) {
        MainActivity_ main = dashboard(login, password);
        main.findViewById(R.id.profilButton).performClick();
        ProfileContainerActivity_ profile = next(main, ProfileContainerActivity_.class);
        AppRun.waitFor("the profile cards", () -> profile.findViewById(R.id.tiles_container).getVisibility() == View.VISIBLE);
        return profile;
    }

    /** The team sheet opened from the profile's team card, once the composition is on the pitch. */
    static EquipeActivity_ teamSheet(String login, String password) {
        ProfileContainerActivity_ profile = profile(login, password);
        profile.findViewById(R.id.equipe_card).performClick();
        EquipeActivity_ team = next(profile, EquipeActivity_.class);
        AppRun.waitFor("the composition", () -> text(team.findViewById(R.id.layout_stade)).contains("Capitaine"));
        return team;
    }

    /** The intent of the activity that the given one started last, which must be of that class. */
    static Intent started(Activity from, Class<? extends Activity> type) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName() + ", not " + type.getName());
        }
        return intent;
    }

    /** Sets up the activity that the given one started last, which must be of that class. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, started(from, type)).setup().get();
    }

    /** Lets the main thread draw a frame (layout, posted work). */
    static void frame() {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    static void tap(View view) {
        view.performClick();
        frame();
    }

    /** Scrolls a horizontal picker to the item at that position and taps it. */
    static void pick(RecyclerView list, int position) {
        for (int k = 0; k < 50 && list.findViewHolderForAdapterPosition(position) == null; k++) {
            list.scrollToPosition(position);
            frame();
        }
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        frame();
    }

    /** The texts that a person sees in the view (its visible text views), joined by " | ". */
    static String text(View view) {
        StringBuilder b = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            b.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) view).getChildCount(); k++) {
                b.append(text(((ViewGroup) view).getChildAt(k)));
            }
        }
        return b.toString();
    }

    /** Taps the positive or negative button of the dialog shown last. */
    static void answer(boolean yes) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        frame();
    }

    /** The profile that the stand-in now gives to that player, read with the app's own client. */
    static ProfileSimpleDto storedProfile(String login, String password) {
        AppRun.storeSession(login, password);
        return new ProfileApiClient(AppRun.context()).getProfile().getBody();
    }
}
