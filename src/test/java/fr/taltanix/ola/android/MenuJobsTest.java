package fr.taltanix.ola.android;

import static fr.taltanix.ola.android.AccountRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import fr.taltanix.ola.android.activity.about.AboutActivity_;
import fr.taltanix.ola.android.activity.account.AccueilFragment;
import fr.taltanix.ola.android.activity.actualites.ActualitesActivity_;
import fr.taltanix.ola.android.activity.association.ChoixAssociationActivity_;
import fr.taltanix.ola.android.activity.classement.ClassementActivity_;
import fr.taltanix.ola.android.activity.classement.ClassementTabsFragment;
import fr.taltanix.ola.android.activity.contact.ContactActivityWebView_;
import fr.taltanix.ola.android.activity.custo.blason.CustoBlasonActivity_;
import fr.taltanix.ola.android.activity.custo.maillot.CustoMaillotActivity_;
import fr.taltanix.ola.android.activity.dashboard.DashboardFragmentImpl;
import fr.taltanix.ola.android.activity.evenement.EvenementActivity_;
import fr.taltanix.ola.android.activity.jeux.ListeJeuxActivity_;
import fr.taltanix.ola.android.activity.olafdj.OlaFdjActivity_;
import fr.taltanix.ola.android.activity.profile.ProfilEditActivity_;
import fr.taltanix.ola.android.activity.profile.ProfileContainerActivity_;
import fr.taltanix.ola.android.oauth.OauthSingleton;

/**
 * The menu and the links from the launcher: the drawer menu, its buttons and keys, logout, and the ola://
 * deep links, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {

    @Before
    public void start() {
        // Every test builds its own activities after this, so no activity or drawer state carries
        // over from the previous test.
        fresh();
    }

    @After
    public void end() {
        done();
    }

    /** Logged in, each item of the full menu opens its screen; Accueil a new dashboard. */
    @Test
    public void eachItemOfTheLoggedInMenuOpensItsScreen() {
        // Logged in with the KARIM account, so the full menu is shown.
        MainActivity_ main = dashboard(KARIM, KARIM_PASS);
        // Insertion order matters: the key list is compared with the drawer's order after Accueil,
        // which a HashMap would scramble.
        Map<String, Class<?>> screens = new LinkedHashMap<>();
        screens.put("La OLA FDJ ®", OlaFdjActivity_.class);
        screens.put("Jeux", ListeJeuxActivity_.class);
        screens.put("Actualités", ActualitesActivity_.class);
        screens.put("Classements", ClassementActivity_.class);
        screens.put("Tournée LA OLA FDJ ®", EvenementActivity_.class);
        screens.put("A Propos", AboutActivity_.class);
        screens.put("Contact", ContactActivityWebView_.class);
        assertEquals("Accueil", menu(main).get(0));
        // Entries 1 to 7 are compared as a whole, so a missing, extra or reordered item in that
        // range fails here before any tap.
        assertEquals(new ArrayList<>(screens.keySet()), menu(main).subList(1, 8));
        for (Map.Entry<String, Class<?>> item : screens.entrySet()) {
            // startedClass consumes the intent this tap queued, so the next iteration only sees
            // its own start; the item's label is the failure message.
            tapMenu(main, item.getKey());
            assertEquals(item.getKey(), item.getValue().getName(), startedClass(main));
        }
        // The fragment is captured first so that the wait below needs a different
        // DashboardFragmentImpl, not the same one left in place.
        Object home = AppRun.shown(main, R.id.frameActivity);
        tapMenu(main, "Accueil");
        // Tapping Accueil starts no activity; it swaps a fresh dashboard into the frame.
        AppRun.waitFor("a new dashboard", () -> AppRun.shown(main, R.id.frameActivity) instanceof DashboardFragmentImpl
                && AppRun.shown(main, R.id.frameActivity) != home);
    }

    /**
     * Logged out, the reduced menu; its selected item (Accueil on the welcome screen) only
     * closes the drawer, another opens its screen.
     */
    @Test
    public void theLoggedOutMenuIsReduced() {
        // welcome() gives a logged-out main activity; the reduced menu holds five items, the same
        // count the logout test checks.
        MainActivity_ main = welcome();
        assertEquals(Arrays.asList("Accueil", "La OLA FDJ ®", "Tournée LA OLA FDJ ®", "A Propos", "Contact"), menu(main));
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawerLayout);
        // Opening without animation makes the drawer open at once, so no slide is needed before
        // the tap.
        drawer.openDrawer(GravityCompat.START, false);
        Object welcome = AppRun.shown(main, R.id.frameActivity);
        tapMenu(main, "Accueil");
        // The close is animated, so it must be run to its end before isDrawerOpen is checked.
        slide(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // assertSame proves the welcome fragment was not replaced, and the null start below proves
        // no screen was launched.
        assertSame(welcome, AppRun.shown(main, R.id.frameActivity));
        assertNull(shadowOf(main).getNextStartedActivity());

        // An item that is not the selected one starts its activity even when logged out.
        tapMenu(main, "Contact");
        assertEquals(ContactActivityWebView_.class.getName(), startedClass(main));
    }

    /** The settings button and the MENU key open the drawer; back and MENU close it. */
    @Test
    public void theSettingsButtonTheMenuKeyAndBackWorkTheDrawer() {
        MainActivity_ main = dashboard(KARIM, KARIM_PASS);
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawerLayout);
        // The button is looked up from the decor view because it lives in the activity's window
        // rather than in the drawer.
        tap(main.getWindow().getDecorView(), R.id.settingsButton);
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // With the drawer open, back only closes it; isFinishing staying false shows the activity
        // itself was not closed.
        main.onBackPressed();
        slide(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(main.isFinishing());

        // MENU toggles the drawer: this first key-up opens it and the second one closes it.
        main.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        main.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        slide(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        // The profile button starts ProfileContainerActivity_ directly.
        tap(main.getWindow().getDecorView(), R.id.profilButton);
        assertEquals(ProfileContainerActivity_.class.getName(), startedClass(main));
    }

    /** Logout calls the server, clears the session and shows the welcome screen. */
    @Test
    public void logoutClosesTheSessionOnTheServerAndTheApp() {
        MainActivity_ main = dashboard(KARIM, KARIM_PASS);
        // The access token is read before logout, which removes it from the preferences.
        String access = prefs().getString("accessToken", null);
        ((DrawerLayout) main.findViewById(R.id.drawerLayout)).openDrawer(GravityCompat.START, false);
        main.logoutView.performClick();
        waitLoggedOut(main);
        // Five items is the logged-out menu.
        assertEquals(5, menu(main).size());

        // Putting the old access token back makes the next server call send it again; a null
        // profile then shows the server ended the token, not only the app.
        prefs().edit().putString("accessToken", access).commit();
        assertNull(serverProfile());
    }

    /** A logout refused for an expired access token is retried after a token refresh. */
    @Test
    public void aRefusedLogoutIsRetriedWithARefreshedToken() {
        MainActivity_ main = dashboard(KARIM, KARIM_PASS);
        // Kept to check afterwards that the refresh token no longer works.
        String refresh = prefs().getString("refreshToken", null);
        // Replacing the access token makes the first logout call fail, so logout must go through a
        // token refresh and retry.
        prefs().edit().putString("accessToken", "at-expired").commit();
        main.logoutView.performClick();
        waitLoggedOut(main);
        // Reusing the saved refresh token is refused with invalid_grant after the logout.
        assertEquals("invalid_grant", OauthSingleton.getInstance(AppRun.context()).requestRefreshToken(refresh).getError());
    }

    /** An account deleted in the profile editor (its UnsubscribeEvent) logs the app out too. */
    @Test
    public void aDeletedAccountLogsTheAppOut() {
        // This account is used because the test deletes it.
        MainActivity_ main = dashboard("lea@ola.example.com", "Lea-pass-2024");
        // The editor is built on its own with setup() while main stays alive to receive the event
        // and log out.
        ProfilEditActivity_ edit = Robolectric.buildActivity(ProfilEditActivity_.class).setup().get();
        edit.findViewById(R.id.profil_unsubscribe).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The unsubscribe click only shows a confirmation dialog; its positive button does the
        // deletion.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitLoggedOut(main);
        // The deleted login no longer gets an access token from a password grant.
        assertNull(OauthSingleton.getInstance(AppRun.context()).requestPasswordToken("lea@ola.example.com", "Lea-pass-2024").getAccessToken());
    }

    /** Logged in, each deep link host that the app reads opens its screen. */
    @Test
    public void eachDeepLinkOpensItsScreen() {
        // The session is stored before the activity is built so that the link is read in a
        // logged-in state.
        AppRun.storeSession(KARIM, KARIM_PASS);
        ActivityController<MainActivity_> c = controller(Uri.parse("ola://classement"));
        MainActivity_ main = c.get();
        // The classement link shows a fragment in main's own frame instead of starting another
        // activity.
        waitShown(main, ClassementTabsFragment.class);

        Map<String, Class<?>> screens = new LinkedHashMap<>();
        screens.put("actualites", ActualitesActivity_.class);
        screens.put("association", ChoixAssociationActivity_.class);
        screens.put("jeux", ListeJeuxActivity_.class);
        screens.put("maillot", CustoMaillotActivity_.class);
        screens.put("blason", CustoBlasonActivity_.class);
        for (Map.Entry<String, Class<?>> link : screens.entrySet()) {
            // newIntent hands the link to the running activity; startedClass then consumes the one
            // start it caused, named by the host in a failure.
            c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("ola://" + link.getKey())));
            assertEquals(link.getKey(), link.getValue().getName(), startedClass(main));
        }
    }

    /**
     * A host the app does not act on, a link with no host, or a link while logged out, leaves
     * the home screen.
     */
    @Test
    public void otherDeepLinksAndLoggedOutLinksOpenNothing() {
        AppRun.storeSession(KARIM, KARIM_PASS);
        // A host the app does not act on still leaves the dashboard in the frame.
        ActivityController<MainActivity_> c = controller(Uri.parse("ola://actualitesterrain"));
        MainActivity_ main = c.get();
        waitShown(main, DashboardFragmentImpl.class);
        c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("ola://reglement/")));
        // settle lets pending work run so that a late start or fragment swap would be visible to
        // the checks below.
        settle();
        assertTrue(AppRun.shown(main, R.id.frameActivity) instanceof DashboardFragmentImpl);
        assertNull(shadowOf(main).getNextStartedActivity());
        // "ola:classement" has no "//", so the Uri is opaque and has no host; this new activity
        // shows the dashboard and starts nothing.
        MainActivity_ noHost = controller(Uri.parse("ola:classement")).get();
        waitShown(noHost, DashboardFragmentImpl.class);
        assertNull(shadowOf(noHost).getNextStartedActivity());

        // Clearing the preferences removes the stored session, so the next launch is logged out
        // and shows AccueilFragment.
        prefs().edit().clear().commit();
        MainActivity_ out = controller(Uri.parse("ola://jeux")).get();
        waitShown(out, AccueilFragment.class);
        settle();
        assertNull(shadowOf(out).getNextStartedActivity());
    }

    /** Lets the drawer's slide run to its end: Robolectric draws no frames, which would move it. */
    private static void slide(DrawerLayout drawer) {
        // Advancing the clock by a second makes the drawer's timed work due; computeScroll then
        // takes the step a drawn frame would take, and the last idle runs what that step posts.
        idle(Duration.ofSeconds(1));
        drawer.computeScroll();
        idle(Duration.ZERO);
    }

    /** The class of the next activity that the screen started, waiting for the app's threads. */
    private static String startedClass(MainActivity_ main) {
        ShadowActivity shadow = shadowOf(main);
        // peek waits without taking the intent; getNextStartedActivity then removes it from the
        // queue, so each call returns a different start.
        AppRun.waitFor("a started screen", () -> shadow.peekNextStartedActivity() != null);
        return shadow.getNextStartedActivity().getComponent().getClassName();
    }
}
