/*
 * Each test starts from a seeded server and rebuilt app singletons, then drives MainActivity_
 * through the launcher intent by typing and tapping on its decor view. The app's network calls run
 * on background threads, so the tests poll with waitShown and AppRun.waitFor until the expected
 * fragment sits in frameActivity, a toast appears or a field error is set. The assertions read
 * back what the app stored in its shared preferences and what the server answers with the stored
 * token. Private helpers fill the register form, drive the date picker, accept the confirmation
 * dialog and replay Twitter's sign-in activity with its result.
 */
package fr.taltanix.ola.android;

import static fr.taltanix.ola.android.AccountRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;

import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;

import fr.taltanix.ola.android.activity.account.AccueilFragment;
import fr.taltanix.ola.android.activity.account.DetaillantRegistrationInjectedFragment;
import fr.taltanix.ola.android.activity.account.ForgottenPasswordInjectedFragment;
import fr.taltanix.ola.android.activity.account.RegisterViewFragment;
import fr.taltanix.ola.android.activity.dashboard.DashboardFragmentImpl;
import fr.taltanix.ola.android.activity.webview.WebViewTwitter;
import fr.taltanix.ola.android.oauth.OauthSingleton;

/**
 * The account jobs from the launcher: session restore, the welcome screen's logins, account creation,
 * forgotten password and the retailer's first password, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Runs before each test; without it, an account created or a password chosen by one test would
     * still be on the server for the next, and results would depend on test order.
     */
    @Before
    public void start() {
        fresh();
    }

    /**
     * JUnit runs this even when a test fails, so the activities a test launched never receive bus
     * events meant for the next test.
     */
    @After
    public void end() {
        done();
    }

    /** The stored refresh token is exchanged for a new session and the dashboard shows. */
    @Test
    public void aStoredSessionIsRestoredOnTheDashboard() {
        // The session is stored before launch so the app finds it at start-up; the refresh token
        // is kept to compare with the one the app stores afterwards.
        String stored = AppRun.storeSession(KARIM, KARIM_PASS).getRefreshToken();
        MainActivity_ main = launch();
        waitShown(main, DashboardFragmentImpl.class);

        // A different refresh token in the preferences shows that the app ran the refresh grant
        // instead of reusing the saved session.
        assertNotEquals(stored, prefs().getString("refreshToken", null));
        assertEquals("KARIM2", serverProfile().getLoginName());
        // Eight drawer entries for a logged-in player, against the five public ones in the
        // refused-session test.
        assertEquals(8, menu(main).size());
        assertEquals(View.VISIBLE, main.findViewById(R.id.profilButton).getVisibility());
    }

    /** A refresh token that the server refuses leaves the app logged out. */
    @Test
    public void aRefusedStoredSessionShowsTheWelcomeScreen() {
        String stored = AppRun.storeSession(KARIM, KARIM_PASS).getRefreshToken();
        // Uses the stored refresh token once from the test before launch; the test expects the
        // app's own refresh with that same token to be refused.
        OauthSingleton.getInstance(AppRun.context()).requestRefreshToken(stored); // spent elsewhere
        MainActivity_ main = launch();
        waitShown(main, AccueilFragment.class);

        // Logged out, the drawer holds only the public entries in this order, and the profile
        // button is hidden but still takes its space.
        assertEquals(Arrays.asList("Accueil", "La OLA FDJ ®", "Tournée LA OLA FDJ ®", "A Propos", "Contact"), menu(main));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.profilButton).getVisibility());
    }

    /** A wrong password shows the server's error; the right one logs in to the dashboard. */
    @Test
    public void anEmailAndPasswordLogIn() {
        MainActivity_ main = welcome();
        // The wrong password passes the form's rules, so the request reaches the server and its
        // error message comes back as a toast.
        login(main, KARIM, "Wrong-pass-2024");
        assertEquals("Invalid username and password combination", waitToast());
        // The refused login leaves the welcome fragment in frameActivity.
        assertTrue(AppRun.shown(main, R.id.frameActivity) instanceof AccueilFragment);

        // The second attempt reuses the same activity; login types over both fields.
        login(main, KARIM, KARIM_PASS);
        waitShown(main, DashboardFragmentImpl.class);
        // The login kind and the user type are written to the preferences on a successful password
        // login.
        assertTrue(prefs().getBoolean("isEmailLoggedIn", false));
        assertEquals("AVEC_EQUIPE", prefs().getString("typeUser", null));
        assertEquals("KARIM2", serverProfile().getLoginName());
        assertEquals(8, menu(main).size());
    }

    /** The welcome form's rules keep an empty or malformed login from reaching the server. */
    @Test
    public void theLoginFormChecksItsFields() {
        MainActivity_ main = welcome();
        View root = main.getWindow().getDecorView();
        // "karim@ola" and an empty password should each fail a form rule; settle gives any login
        // work time to run, so the missing access token shows that no request got through.
        login(main, "karim@ola", "");
        settle();
        assertNotNull(error(root, R.id.loginEmail));
        assertNotNull(error(root, R.id.loginPassword));
        assertNull(prefs().getString("accessToken", null));
    }

    /** Twitter's sign-in page gives back a verifier (WebViewTwitter); a linked user logs in. */
    @Test
    public void aTwitterUserLogsIn() {
        MainActivity_ main = welcome();
        // twitterSignIn replays the sign-in page and hands this verifier back to the app as the
        // activity result.
        twitterSignIn(main, "tw-verifier-tom");
        waitShown(main, DashboardFragmentImpl.class);
        assertTrue(prefs().getBoolean("isTwitterLoggedIn", false));
        assertEquals("TOM4", serverProfile().getLoginName());
    }

    /**
     * A Twitter user unknown to the server lands on the register form with its name;
     * once registered, the same Twitter login reaches the dashboard.
     */
    @Test
    public void anUnknownTwitterUserRegistersThenLogsIn() {
        MainActivity_ main = welcome();
        twitterSignIn(main, "tw-verifier-zoe");
        // A verifier that matches no account sends the app to the register form instead of the
        // dashboard.
        waitShown(main, RegisterViewFragment.class);
        View root = main.getWindow().getDecorView();
        assertEquals("Zoé", text(root, R.id.registerFirstName));
        // A social sign-up needs no password, so the field is GONE and fillRegisterForm gets null
        // to skip both password fields.
        assertEquals(View.GONE, root.findViewById(R.id.registerPassword).getVisibility());
        // Nothing is stored as a session until the registration is done.
        assertNull(prefs().getString("accessToken", null));

        fillRegisterForm(root, "zoe@example.com", null);
        confirmRegistration(main);
        // A confirmed registration goes back to the welcome screen; it does not log in.
        waitShown(main, AccueilFragment.class);

        // The same verifier now finds the account just linked to it.
        twitterSignIn(main, "tw-verifier-zoe");
        waitShown(main, DashboardFragmentImpl.class);
        assertEquals("Zoé Blanc", serverProfile().getUserName());
    }

    /** A Facebook user linked to an account logs in through the SDK's stand-in. */
    @Test
    public void aFacebookUserLogsIn() {
        MainActivity_ main = welcome();
        // Sets the token that the Facebook login started by the tap is expected to yield to the
        // app.
        LoginManager.loginToken = "fb-token-lea";
        tap(main.getWindow().getDecorView(), R.id.loginFacebookBtn);
        waitShown(main, DashboardFragmentImpl.class);
        assertTrue(prefs().getBoolean("isFacebookLoggedIn", false));
        assertEquals("LEA1", serverProfile().getLoginName());
    }

    /**
     * A Facebook user unknown to the server gets the register form filled from the
     * Graph profile, without password; once registered, the same Facebook login reaches the dashboard.
     */
    @Test
    public void anUnknownFacebookUserRegistersThenLogsIn() throws Exception {
        MainActivity_ main = welcome();
        LoginManager.loginToken = "fb-token-zoe";
        // The Graph profile is keyed by that token; org.json accepts the unquoted keys and single
        // quotes, and the birthday is in month/day/year order.
        GraphRequest.profiles.put("fb-token-zoe", new JSONObject("{first_name: 'Zoé', last_name: 'Blanc',"
                + " birthday: '05/17/1996', gender: 'female', email: 'zoe.facebook@example.com'}"));
        tap(main.getWindow().getDecorView(), R.id.loginFacebookBtn);
        waitShown(main, RegisterViewFragment.class);
        View root = main.getWindow().getDecorView();
        assertEquals(View.GONE, root.findViewById(R.id.registerPassword).getVisibility());
        assertEquals("Blanc", text(root, R.id.registerLastName));
        assertEquals("zoe.facebook@example.com", text(root, R.id.registerEmail));
        // The Graph birthday 05/17/1996 shows as 17/05/1996, with day and month swapped into the
        // form's day/month/year order.
        assertEquals("17/05/1996", text(root, R.id.registerBirthDate));
        // gender "female" selects the Mme civility.
        assertTrue(((RadioButton) root.findViewById(R.id.registerCivMme)).isChecked());

        // The form is not filled by hand: the prefilled fields alone pass the rules, with no
        // password.
        confirmRegistration(main);
        waitShown(main, AccueilFragment.class);

        tap(main.getWindow().getDecorView(), R.id.loginFacebookBtn);
        waitShown(main, DashboardFragmentImpl.class);
        assertEquals("Zoé Blanc", serverProfile().getUserName());
    }

    /** A valid form creates the account on the server, and the new account logs in. */
    @Test
    public void aNewAccountIsCreatedAndLogsIn() {
        MainActivity_ main = welcome();
        tap(main.getWindow().getDecorView(), R.id.registerLink);
        waitShown(main, RegisterViewFragment.class);
        View root = main.getWindow().getDecorView();
        fillRegisterForm(root, "zoe@example.com", "ZoePass2024");
        // The referral code is KARIM2, the login name the first test reads for the seeded KARIM.
        type(root, R.id.registerParrainage, "KARIM2");
        confirmRegistration(main);
        waitShown(main, AccueilFragment.class);

        // An e-mail login with the password chosen on the form proves that the account was stored
        // with it.
        login(main, "zoe@example.com", "ZoePass2024");
        waitShown(main, DashboardFragmentImpl.class);
        assertEquals("Zoé Blanc", serverProfile().getUserName());
    }

    /**
     * The form's rules (empty field, e-mail and its domain, age, password and its
     * confirmation, civility) hold the form back; the server's field error and error code show.
     */
    @Test
    public void theRegisterFormShowsItsRulesAndTheServerErrors() {
        MainActivity_ main = welcome();
        tap(main.getWindow().getDecorView(), R.id.registerLink);
        waitShown(main, RegisterViewFragment.class);
        View root = main.getWindow().getDecorView();
        // First pass: first name empty, an e-mail with an unknown top-level domain, a birth date
        // of 1 January seventeen years back (month 0 is January), a five-letter password and no
        // civility picked.
        type(root, R.id.registerLastName, "Blanc");
        type(root, R.id.registerEmail, "zoe@mail.invalidtld");
        pickBirthDate(root, Calendar.getInstance().get(Calendar.YEAR) - 17, 0, 1);
        type(root, R.id.registerPassword, "court");
        tap(root, R.id.registerBtn);
        settle();
        // Each of these EditTexts must carry a rule error after the first pass.
        for (int id : new int[]{R.id.registerFirstName, R.id.registerEmail, R.id.registerBirthDate, R.id.registerPassword}) {
            assertNotNull(error(root, id));
        }
        // The civility error sits on a RadioButton, not an EditText, so it is read directly.
        assertNotNull(((RadioButton) root.findViewById(R.id.registerCivMr)).getError());
        // No confirmation dialog means the form never reached its submit step.
        assertNull(ShadowDialog.getLatestDialog());

        fillRegisterForm(root, "zoe@example.com", "ZoePass2024");
        // Now every rule passes except the confirmation, which differs by its last digit.
        type(root, R.id.registerConfirmPassword, "ZoePass2025");
        tap(root, R.id.registerBtn);
        settle();
        assertNotNull(error(root, R.id.registerConfirmPassword));
        assertNull(ShadowDialog.getLatestDialog());

        type(root, R.id.registerConfirmPassword, "ZoePass2024");
        type(root, R.id.registerParrainage, "NOBODY9");
        confirmRegistration(main);
        // This error comes back from the server, so it is polled for instead of read right after
        // settle.
        AppRun.waitFor("the referral code's error", () -> error(root, R.id.registerParrainage) != null);
        assertEquals("Code de parrainage inconnu", error(root, R.id.registerParrainage).toString());

        // Clearing the code and using an e-mail that the seed data already holds makes the server
        // refuse the address instead.
        type(root, R.id.registerParrainage, "");
        type(root, R.id.registerEmail, "lea@ola.example.com");
        confirmRegistration(main);
        assertEquals("Cette adresse e-mail est déjà utilisée", waitToast());
        // The app stays on the register form after the refusal.
        assertTrue(AppRun.shown(main, R.id.frameActivity) instanceof RegisterViewFragment);
        // No token for the new e-mail and password shows that none of the refused attempts created
        // the account.
        assertNull(OauthSingleton.getInstance(AppRun.context()).requestPasswordToken("zoe@example.com", "ZoePass2024").getAccessToken());
    }

    /** A known e-mail gets a new password sent, then the welcome screen with that e-mail. */
    @Test
    public void aForgottenPasswordIsSentForAKnownEmail() {
        MainActivity_ main = welcome();
        tap(main.getWindow().getDecorView(), R.id.forgottenPasswordLink);
        waitShown(main, ForgottenPasswordInjectedFragment.class);
        View root = main.getWindow().getDecorView();
        // An unknown e-mail gets the server's refusal as a toast.
        type(root, R.id.email, "nobody@example.com");
        tap(root, R.id.redefinePasswordBtn);
        assertEquals("Adresse e-mail inconnue", waitToast());

        type(root, R.id.email, KARIM);
        tap(root, R.id.redefinePasswordBtn);
        // Waits for this exact text because the earlier refusal stays the latest toast until the
        // new one shows.
        AppRun.waitFor("the sent message", () -> "Un email a été envoyé".equals(ShadowToast.getTextOfLatestToast()));
        waitShown(main, AccueilFragment.class);
        // The e-mail typed on the forgotten-password screen is carried into the login field.
        assertEquals(KARIM, text(main.getWindow().getDecorView(), R.id.loginEmail));
    }

    /**
     * A retailer whose profile is not yet valid gets the first-password form; his new
     * password and e-mail are stored and he reaches the dashboard.
     */
    @Test
    public void aRetailerChoosesHisFirstPassword() {
        // This retailer's profile is not yet valid, so restoring the session leads to the
        // first-password form instead of the dashboard.
        AppRun.storeSession("detaillant42@ola.example.com", "Provisoire-42");
        MainActivity_ main = launch();
        waitShown(main, DetaillantRegistrationInjectedFragment.class);
        View root = main.getWindow().getDecorView();
        type(root, R.id.detaillantNouveauPass, "Marc-pass-2024");
        type(root, R.id.detaillantConfirmPass, "Marc-pass-2024");
        type(root, R.id.detaillantEmail, "marc.dupont@example.com");
        tap(root, R.id.inscriptionDetaillantBtn);
        waitShown(main, DashboardFragmentImpl.class);

        // Accepting the form turns the profile valid on the server.
        assertTrue(serverProfile().getIsValid());
        // The new e-mail and password now get a token from the app's OAuth client.
        assertNotNull(OauthSingleton.getInstance(AppRun.context()).requestPasswordToken("marc.dupont@example.com", "Marc-pass-2024").getAccessToken());
    }

    /** The form's rules and the server's refusal of another player's e-mail. */
    @Test
    public void theRetailerFormChecksItsFieldsAndTheServerAnswer() {
        AppRun.storeSession("detaillant42@ola.example.com", "Provisoire-42");
        MainActivity_ main = launch();
        waitShown(main, DetaillantRegistrationInjectedFragment.class);
        View root = main.getWindow().getDecorView();
        type(root, R.id.detaillantNouveauPass, "Marc-pass-2024");
        // The confirmation differs from the new password and the e-mail is expected to fail its
        // rule, so both fields show errors and nothing is sent.
        type(root, R.id.detaillantConfirmPass, "Marc-pass-2025");
        type(root, R.id.detaillantEmail, "marc.dupont@ola.example");
        tap(root, R.id.inscriptionDetaillantBtn);
        settle();
        assertNotNull(error(root, R.id.detaillantConfirmPass));
        assertNotNull(error(root, R.id.detaillantEmail));

        type(root, R.id.detaillantConfirmPass, "Marc-pass-2024");
        // An e-mail already used by another account passes the form's rules but is refused by the
        // server.
        type(root, R.id.detaillantEmail, "lea@ola.example.com");
        tap(root, R.id.inscriptionDetaillantBtn);
        assertEquals("Cette adresse e-mail est déjà utilisée", waitToast());
        // After the refusal the profile is still invalid on the server.
        assertFalse(serverProfile().getIsValid());
    }

    /** Fills the register form as a person would: names, e-mail, birth date picker, civility. */
    private static void fillRegisterForm(View root, String email, String password) {
        type(root, R.id.registerFirstName, "Zoé");
        type(root, R.id.registerLastName, "Blanc");
        type(root, R.id.registerEmail, email);
        // DatePickerDialog months count from 0, so 4 is May and the date is 17 May 1996.
        pickBirthDate(root, 1996, 4, 17);
        tap(root, R.id.registerCivMme);
        // null skips both password fields, for social sign-ups whose form hides them.
        if (password != null) {
            type(root, R.id.registerPassword, password);
            type(root, R.id.registerConfirmPassword, password);
        }
    }

    private static void pickBirthDate(View root, int year, int month, int day) {
        // The field gets focus before the tap, as a person's touch would give it, and the tap
        // opens the picker as the latest dialog.
        root.findViewById(R.id.registerBirthDate).requestFocus();
        tap(root, R.id.registerBirthDate);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the picked date reach the field before it is checked.
        ShadowLooper.idleMainLooper();
        assertFalse(text(root, R.id.registerBirthDate).isEmpty());
        // Without the reset this picker would still be the latest dialog, and the no-dialog checks
        // and confirmRegistration would see it.
        ShadowDialog.reset();
    }

    /** Taps register and accepts the confirmation dialog. */
    private static void confirmRegistration(MainActivity_ main) {
        tap(main.getWindow().getDecorView(), R.id.registerBtn);
        // The confirmation opens only after the form's rules pass, so it is polled for.
        AppRun.waitFor("the confirmation", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Reset before the click so later checks of the latest dialog do not find this one.
        ShadowDialog.reset();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Taps the Twitter button and plays Twitter's sign-in page, which sends the app to its callback. */
    private static void twitterSignIn(MainActivity_ main, String verifier) {
        tap(main.getWindow().getDecorView(), R.id.loginTwitterBtn);
        ShadowActivity shadow = shadowOf(main);
        // The app starts WebViewTwitter for a result only after its background request for a
        // request token returns.
        AppRun.waitFor("the Twitter page", () -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(WebViewTwitter.class.getName(), started.intent.getComponent().getClassName());
        // The page URL carries the request token the server issued, which starts with "req-".
        assertTrue(started.intent.getStringExtra(WebViewTwitter.extraUrl).startsWith("https://api.twitter.com/oauth/authenticate?oauth_token=req-"));

        // Robolectric does not start activities by itself, so the sign-in page is built from the
        // very intent the app started.
        WebViewTwitter page = Robolectric.buildActivity(WebViewTwitter.class, started.intent).setup().get();
        WebView web = page.findViewById(R.id.webView);
        // The page's WebViewClient must take over the callback URL and finish the page with
        // RESULT_OK.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.callback.example/?oauth_token=req-1&oauth_verifier=" + verifier));
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        Intent result = shadowOf(page).getResultIntent();
        // Hands the page's result intent back to MainActivity_, as a finished activity's result
        // would reach it.
        shadow.receiveResult(started.intent, Activity.RESULT_OK, result);
    }
}
