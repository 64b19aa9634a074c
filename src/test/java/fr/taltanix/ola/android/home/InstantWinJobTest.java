/*
 * Checks the daily instant-win draw that the dashboard lays over the main screen after a login.
 * Each test starts from a reset server and clock and logs in a seeded account through HomeRun. It
 * then either waits for the draw's overlay and its action overlay, or waits for the dashboard and
 * lets background work settle. Cards of the draw's carousel are found by their title text.
 * Outcomes are read from the overlays being gone or kept, from the latest toast, from the server's
 * state fetched again through the app's dashboard client, and from the day flag kept in the
 * session preferences.
 */
package fr.taltanix.ola.android.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import fr.taltanix.ola.android.AppRun;
import fr.taltanix.ola.android.MainActivity_;
import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.activity.dashboard.DashboardFragmentImpl;
import fr.taltanix.ola.android.activity.dashboard.InstantGagnantOverlayFragment;
import fr.taltanix.ola.android.activity.overlay.OverlayActionFragment;
import fr.taltanix.ola.android.api.dashboard.DashboardApiImpl;
import fr.taltanix.ola.android.response.ResponseUtils;
import fr.taltanix.ola.android.session.ContextSessionPreferences;

/** The instant-win draw on the dashboard and the overlay manager that shows it. */
@RunWith(RobolectricTestRunner.class)
public class InstantWinJobTest {

    /**
     * Runs before each test, so every test starts from the seeded server and from an emulated
     * clock set to the calendar's time, which the day comparisons behind the draw rely on.
     */
    @Before
    public void fresh() throws Exception {
        HomeRun.fresh();
    }

    /** Logs in on the welcome screen and waits for the draw's overlay. */
    static MainActivity_ drawShown(String email, String password) {
        MainActivity_ main = HomeRun.login(email, password);
        // The overlay fragment alone is not enough: its view must exist too, because the card
        // lookups that follow search the activity's view tree.
        AppRun.waitFor("the draw", () -> AppRun.shown(main, R.id.overlay) instanceof InstantGagnantOverlayFragment
                && AppRun.shown(main, R.id.overlay).getView() != null);
        // The draw comes as a pair of overlays, and the tests expect both to close together.
        assertTrue(AppRun.shown(main, R.id.overlay_action) instanceof OverlayActionFragment);
        return main;
    }

    /** The draw's card with that title. */
    static View card(MainActivity_ main, String title) {
        // Only the pager's direct children are searched, so a card must be laid out as a page of
        // the carousel; a title that no page shows fails with an AssertionError naming it.
        return HomeRun.page(main.findViewById(R.id.instant_gagnant_carrousel).findViewById(R.id.card_pager),
                R.id.render_instant_gagnant_titre, title);
    }

    /** What the app stored of the day the draw was shown. */
    static boolean shownToday() {
        // Reads the flag the app wrote when it showed the overlay: set once the draw was shown,
        // unset when it never was.
        return ContextSessionPreferences.create(AppRun.context()).wasInstantWinShownToday();
    }

    @Test
    public void takingPartInTheOpenDrawIsStoredAndConfirmed() {
        // Léa won the past draw and is not in the open one
        MainActivity_ main = drawShown("lea@ola.example.com", "Lea-pass-2024");
        // The account won the past draw, so its card shows the stadium and the winner's e-mail
        // field but no participate button.
        View won = card(main, "Vous avez gagné !");
        assertEquals("Parc OL", HomeRun.text(won, R.id.render_instant_gagnant_stade));
        assertEquals(View.VISIBLE, won.findViewById(R.id.render_instant_gagnant_email).getVisibility());
        assertEquals(View.GONE, won.findViewById(R.id.render_instant_gagnant_participate_button).getVisibility());
        View open = card(main, "Tentez votre chance");
        assertEquals("Finale - 1er juin", HomeRun.text(open, R.id.render_instant_gagnant_libelle_match));

        // Taking part must close both overlays at once; the checks that follow the wait look at
        // the toast, the server and the stored day.
        open.findViewById(R.id.render_instant_gagnant_participate_button).performClick();
        AppRun.waitFor("the overlay to close", () -> AppRun.shown(main, R.id.overlay) == null
                && AppRun.shown(main, R.id.overlay_action) == null);
        assertEquals("Participation enregistrée", ShadowToast.getTextOfLatestToast());
        // Asks the server again with the stored session, so this proves the participation reached
        // it and not only that a toast appeared.
        assertTrue(new DashboardApiImpl(AppRun.context()).fetchInstantGagnant().getBody().isParticipation());
        assertTrue(shownToday());
    }

    @Test
    public void thePastDrawShowsItsWinnerTheQuitButtonClosesItAndItComesOnceADay() throws Exception {
        // Karim took part in the past draw, won by Léa
        MainActivity_ main = drawShown("karim@ola.example.com", "Karim-pass-2024");
        // This account only took part in the past draw, so its card hides both the participate
        // button and the winner's e-mail.
        View past = card(main, "Instant gagnant passé");
        assertEquals(View.GONE, past.findViewById(R.id.render_instant_gagnant_participate_button).getVisibility());
        assertEquals(View.GONE, past.findViewById(R.id.render_instant_gagnant_email).getVisibility());
        // Called for its check only: page() throws when no card bears that title.
        card(main, "Tentez votre chance");

        // Quitting closes the overlays without taking part, which the server check at the end of
        // the test confirms.
        main.findViewById(R.id.overlay_action_quit).performClick();
        AppRun.waitFor("the overlay to close", () -> AppRun.shown(main, R.id.overlay) == null
                && AppRun.shown(main, R.id.overlay_action) == null);

        // the same day, from the stored session: the dashboard without the draw
        MainActivity_ again = AppRun.launch();
        // A second launch reuses the stored session and lands on the dashboard; since the draw was
        // already shown today, no overlay may come.
        AppRun.waitFor("the dashboard", () -> HomeRun.shown(again) instanceof DashboardFragmentImpl);
        // Settling first means a null overlay proves the draw was not asked for, and not merely
        // that its answer is late.
        HomeRun.settle();
        assertNull(AppRun.shown(again, R.id.overlay));
        assertFalse(new DashboardApiImpl(AppRun.context()).fetchInstantGagnant().getBody().isParticipation());
    }

    @Test
    public void aPlayerAlreadyInTheOpenDrawIsNotAsked() throws Exception {
        MainActivity_ main = HomeRun.login("julie@ola.example.com", "Julie-pass-2024");
        AppRun.waitFor("the dashboard", () -> HomeRun.shown(main) instanceof DashboardFragmentImpl);
        // Same reason as in the previous test: after settling, an absent overlay is final.
        HomeRun.settle();
        assertNull(AppRun.shown(main, R.id.overlay));
        // nothing shown, so nothing stored: the next dashboard asks again
        assertFalse(shownToday());
    }

    @Test
    public void takingPartTwiceIsRefusedAndTheDrawStays() {
        MainActivity_ main = drawShown("karim@ola.example.com", "Karim-pass-2024");
        // meanwhile Karim takes part from another device
        assertTrue(ResponseUtils.isOk(new DashboardApiImpl(AppRun.context()).fetchParticipations()));

        // The open card still offers the button because the screen was filled before the server
        // recorded the participation, so the click meets the server's refusal.
        card(main, "Tentez votre chance").findViewById(R.id.render_instant_gagnant_participate_button).performClick();
        // Waits on the toast text itself, because no change of screen marks the refusal.
        AppRun.waitFor("the refusal", () -> "Tu participes déjà à ce tirage".equals(ShadowToast.getTextOfLatestToast()));
        // After a refusal the draw's overlay stays in place.
        assertTrue(AppRun.shown(main, R.id.overlay) instanceof InstantGagnantOverlayFragment);
    }
}
