/*
 * Checks the profile editor reached from the profile screen after a login: saving the form, its
 * field checks, the password-change dialog and unsubscription. Each test resets the server, logs
 * in one seeded account and opens its profile screen. The editor is then opened from the profile's
 * edit button, and the test waits until the server's user data fills it. Results are read from
 * dialogs and toasts through Robolectric's shadows, from the server through the app's user client,
 * and from the OAuth token endpoint by logging in with old and new passwords.
 */
package fr.taltanix.ola.android.profile;

import static fr.taltanix.ola.android.profile.ProfileRun.field;
import static fr.taltanix.ola.android.profile.ProfileRun.type;
import static fr.taltanix.ola.android.profile.ProfileRun.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import fr.taltanix.ola.android.AppRun;
import fr.taltanix.ola.android.MainActivity_;
import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.activity.account.AccueilFragment;
import fr.taltanix.ola.android.activity.contact.ContactActivityWebView_;
import fr.taltanix.ola.android.activity.profile.ProfilEditActivity_;
import fr.taltanix.ola.android.activity.profile.ProfileContainerActivity_;
import fr.taltanix.ola.android.api.user.UserApiClient;
import fr.taltanix.ola.android.dto.user.UserDto;
import fr.taltanix.ola.android.oauth.OauthSingleton;
import fr.taltanix.ola.android.session.ContextSessionPreferences;

/** The profile editor, the change of password and the unsubscription. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

    /**
     * One seeded account serves every test; only the password test changes its password, and each
     * test starts again from a reset server.
     */
    private static final String KARIM = "karim@ola.example.com", KARIM_PASS = "Karim-pass-2024";

    /**
     * Kept after the login so that unsubscription can check the main activity falls back to the
     * welcome screen.
     */
    private MainActivity_ main;
    /**
     * The profile screen stays open behind the editor, and the save test reads the refreshed name
     * from it.
     */
    private ProfileContainerActivity_ profile;

    @Before
    public void begin() {
        // Only the server is reset here, not the emulated clock as in the home tests.
        AppRun.freshServer();
        main = ProfileRun.login(KARIM, KARIM_PASS);
        profile = ProfileRun.openProfile(main);
    }

    /** The profile's edit button, then the form filled from GET /api/utilisateur. */
    private ProfilEditActivity_ openEditor() {
        profile.findViewById(R.id.profil_edit_btn).performClick();
        ProfilEditActivity_ editor = start(profile, ProfilEditActivity_.class);
        // Waits until the surname field holds text, since the form is empty until the server's
        // user data arrives.
        AppRun.waitFor("the filled form", () -> field(editor, R.id.profil_nom).getText().length() > 0);
        return editor;
    }

    /** The user as the stand-in stores it, through the app's own client. */
    private UserDto stored() {
        // Each call makes a new request, so a value read after a save is what the server kept.
        return new UserApiClient(AppRun.context()).getUser().getBody();
    }

    private static boolean showing(Dialog d) {
        // A missing dialog counts as not showing, so the check also holds when no dialog was ever
        // created.
        return d != null && d.isShowing();
    }

    @Test
    public void theEditedProfileIsStoredAndShownAgain() {
        ProfilEditActivity_ editor = openEditor();
        // The birth date is shown as day/month/year, while the server keeps it as a midnight
        // timestamp, as checked after the save.
        assertEquals("30/09/1988", field(editor, R.id.profil_date_naissance).getText().toString());
        editor.findViewById(R.id.editProfil_cnil).performClick();
        // The link starts the contact web-view activity; reading the next started activity here
        // also takes its intent off the queue.
        assertEquals(ContactActivityWebView_.class.getName(), Shadows.shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        type(editor, R.id.profil_prenom, "Karim-Yves");
        type(editor, R.id.profil_numero, "5");
        type(editor, R.id.profil_rue, "place Bellecour");
        type(editor, R.id.profil_cp, "69002");
        type(editor, R.id.profil_tel, "0699887766");
        editor.findViewById(R.id.profil_save).performClick();
        // The save is confirmed by an alert dialog whose positive button then closes the editor.
        AppRun.waitFor("the saved dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && showing(ShadowDialog.getLatestDialog()));
        AlertDialog saved = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Vos modifications ont bien été enregistrées.", ((TextView) saved.findViewById(android.R.id.message)).getText().toString());
        saved.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.waitFor("the editor closed", editor::isFinishing);

        // The profile shows the first name plus the surname's initial, and it only picks up the
        // change at its next refresh.
        ProfileRun.waitWithClock("the new name on the profile, at its next refresh",
                () -> "Karim-Yves B.".equals(ProfileRun.text(profile.getWindow().getDecorView(), R.id.profil_screen_name)));
        // The server kept each edited field and the unchanged e-mail, and it returns the birth
        // date in ISO form.
        UserDto user = stored();
        assertEquals("Karim-Yves", user.getPrenom());
        assertEquals(KARIM, user.getEmail());
        assertEquals("place Bellecour", user.getRue());
        assertEquals("69002", user.getCodePostal());
        assertEquals("0699887766", user.getTelephone());
        assertEquals("1988-09-30T00:00:00", user.getDateNaissance());
        // A second opening fills the form again from the server, not from the closed editor.
        ProfilEditActivity_ again = openEditor();
        assertEquals("place Bellecour", field(again, R.id.profil_rue).getText().toString());
        assertEquals(KARIM, field(again, R.id.profil_email).getText().toString());
    }

    @Test
    public void theFormMarksEachBadValueAndSendsNothing() {
        ProfilEditActivity_ editor = openEditor();
        // Five bad values and one good one go in together, so each field's own check shows in a
        // single save; for example, the surname has 34 characters against a limit of 30.
        type(editor, R.id.profil_prenom, "");
        type(editor, R.id.profil_nom, "Benali-Benali-Benali-Benali-Benali");
        type(editor, R.id.profil_email, "karim.benali@orange");
        type(editor, R.id.profil_cp, "69A02");
        type(editor, R.id.profil_tel, "06998877");
        type(editor, R.id.profil_ville, "Villeurbanne");
        editor.findViewById(R.id.profil_save).performClick();
        // Waits for the first-name error before reading the others.
        AppRun.waitFor("the field errors", () -> field(editor, R.id.profil_prenom).getError() != null);
        assertEquals("Ce champ est obligatoire.", field(editor, R.id.profil_prenom).getError().toString());
        assertEquals("30 caractères maximum.", field(editor, R.id.profil_nom).getError().toString());
        assertEquals("Adresse e-mail invalide.", field(editor, R.id.profil_email).getError().toString());
        assertEquals("Ce champ ne doit contenir que des chiffres.", field(editor, R.id.profil_cp).getError().toString());
        // For the eight-digit phone number only the presence of an error is checked, not its
        // wording.
        assertNotNull(field(editor, R.id.profil_tel).getError());
        // The valid city is left unmarked, the editor stays open, and the server still holds the
        // seeded values.
        assertNull(field(editor, R.id.profil_ville).getError());
        assertFalse(editor.isFinishing());
        assertEquals("Lyon", stored().getVille());
        assertEquals("Karim", stored().getPrenom());
    }

    /** The new password must be long and confirmed, the old one right; an accented one logs in too. */
    @Test
    public void theNewPasswordMustBeLongAndConfirmedAndTheOldOneRight() {
        ProfilEditActivity_ editor = openEditor();
        editor.findViewById(R.id.profil_password).performClick();
        // The password button opens a dialog, which is the latest one right after the click.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Five characters fall short of the eight-character minimum, and the dialog marks the
        // new-password field itself.
        type3(dialog, KARIM_PASS, "court", "court");
        assertEquals("Le mot de passe doit contenir au moins 8 caractères.", ((EditText) dialog.findViewById(R.id.newMdp)).getError().toString());
        // Example: the years 2025 and 2052 differ, so the confirmation field gets the mismatch
        // error.
        type3(dialog, KARIM_PASS, "Karim-new-2025", "Karim-new-2052");
        assertEquals("Les mots de passe ne correspondent pas.", ((EditText) dialog.findViewById(R.id.confNewMdp)).getError().toString());

        // Here the form checks pass, so the wrong old password goes to the server; the dialog must
        // stay open and the old password must still log in.
        type3(dialog, "Karim-guess-2024", "Karim-new-2025", "Karim-new-2025");
        AppRun.waitFor("the refusal", () -> "Formulaire invalide".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertTrue("the password dialog stays open", dialog.isShowing());
        // Any dialog showing after the refusal must be the password dialog itself, so a leftover
        // progress dialog fails here.
        assertFalse("no progress left", showing(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog() != dialog);
        assertNotNull(OauthSingleton.getInstance(AppRun.context()).requestPasswordToken(KARIM, KARIM_PASS).getAccessToken());

        // With the right old password the dialog closes; the new password then logs in, and the
        // old one gets invalid_grant.
        type3(dialog, KARIM_PASS, "Karim-new-2025", "Karim-new-2025");
        AppRun.waitFor("the new password", () -> !dialog.isShowing());
        assertEquals("Mot de passe mis à jour", ShadowToast.getTextOfLatestToast());
        assertFalse("no progress left", showing(ShadowDialog.getLatestDialog()));
        assertNotNull(OauthSingleton.getInstance(AppRun.context()).requestPasswordToken(KARIM, "Karim-new-2025").getAccessToken());
        assertEquals("invalid_grant", OauthSingleton.getInstance(AppRun.context()).requestPasswordToken(KARIM, KARIM_PASS).getError());

        editor.findViewById(R.id.profil_password).performClick();
        Dialog accented = ShadowDialog.getLatestDialog();
        // A second change, made from the new password, checks that accented characters survive the
        // way to the login.
        type3(accented, "Karim-new-2025", "Karim-été-2025", "Karim-été-2025");
        AppRun.waitFor("the accented password", () -> !accented.isShowing());
        assertNotNull("the accented password logs in", OauthSingleton.getInstance(AppRun.context()).requestPasswordToken(KARIM, "Karim-été-2025").getAccessToken());
    }

    /**
     * Fills the three fields and submits; callers reuse one dialog across tries, so each call
     * overwrites the previous entries.
     */
    private static void type3(Dialog d, String old, String fresh, String confirm) {
        ((EditText) d.findViewById(R.id.oldMdp)).setText(old);
        ((EditText) d.findViewById(R.id.newMdp)).setText(fresh);
        ((EditText) d.findViewById(R.id.confNewMdp)).setText(confirm);
        d.findViewById(R.id.modifMdpSubmitBtn).performClick();
    }

    @Test
    public void unsubscribingDeletesTheAccountAndLogsOut() {
        ProfilEditActivity_ editor = openEditor();
        editor.findViewById(R.id.profil_unsubscribe).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Cancelling the confirmation keeps the account: the server still returns the user.
        assertEquals("Karim", stored().getPrenom());

        editor.findViewById(R.id.profil_unsubscribe).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Voulez-vous vraiment vous désinscrire de La Ola FDJ ?", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        // Confirming deletes the account and sends the main activity back to the welcome screen.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.waitFor("the welcome screen", () -> AppRun.shown(main, R.id.frameActivity) instanceof AccueilFragment);
        // The stored refresh token is cleared, and the old credentials no longer log in.
        assertNull(ContextSessionPreferences.create(AppRun.context()).getRefreshToken());
        assertFalse("no progress left", showing(ShadowDialog.getLatestDialog()));
        assertEquals("invalid_grant", OauthSingleton.getInstance(AppRun.context()).requestPasswordToken(KARIM, KARIM_PASS).getError());
    }
}
