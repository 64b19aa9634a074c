/*
 * Tests the invite overlay that the captain's team sheet opens, for three ways of choosing whom to
 * invite: a typed address, an address picked from the phone's contacts, and Facebook recipients.
 * Each test reaches the overlay through inviteScreen and then checks two things. On screen it
 * checks the toast, the field's error or whether the overlay is finishing. On the server it reads
 * the invitee's stored profile for an invitation token and fetches that invitation's team through
 * EquipeApiImpl. AddressBook is registered under the contacts authority, so the contact picker
 * reads fixed rows from an in-memory table instead of a device address book.
 */
package fr.taltanix.ola.android.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ListView;

import com.facebook.AccessToken;
import com.facebook.share.widget.GameRequestDialog;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import fr.taltanix.ola.android.AppRun;
import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.activity.equipe.EquipeActivity_;
import fr.taltanix.ola.android.activity.equipe.OverlayInvitationEquipe_;
import fr.taltanix.ola.android.api.equipe.EquipeApiImpl;

/**
 * Inviting players to the team, by e-mail, from the phone's contacts and through
 * Facebook, from the team sheet's invite button.
 */
@RunWith(RobolectricTestRunner.class)
public class InvitationJobTest {

    /** The phone's address book: the e-mail rows of the contacts provider, in a table of its columns. */
    public static class AddressBook extends ContentProvider {

        /**
         * Created in onCreate and read by every query; nothing else writes to it after the seed
         * rows.
         */
        private SQLiteDatabase rows;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database, so each provider set up for a test starts
            // from exactly these seed rows.
            rows = SQLiteDatabase.create(null);
            // data4 receives the contact's name and data1 its address, as the loop below fills
            // them; photo_id and contact_id are left null.
            rows.execSQL("create table emails (_id integer primary key, data4 text, photo_id integer, data1 text, contact_id integer)");
            // The rows cover the picker's cases: the same address twice with different case, a
            // contact whose name is its own address, and a contact with an empty address. The
            // expected list in aContactsAddressFillsTheField keeps three of the five.
            String[][] contacts = {{"Zoé Blanc", "zoe@ola.example.com"}, {"Léa", "lea@ola.example.com"}, {"Léa pro", "LEA@ola.example.com"},
                    {"hugo@ola.example.com", "hugo@ola.example.com"}, {"Sans adresse", ""}};
            for (String[] c : contacts) {
                ContentValues v = new ContentValues();
                v.put("data4", c[0]);
                v.put("data1", c[1]);
                rows.insert("emails", null, v);
            }
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The Uri is ignored and the group-by and having clauses are null, so the app's
            // projection, selection and sort order run as plain SQL on the one table.
            return rows.query("emails", projection, selection, args, null, null, sortOrder);
        }

        /**
         * The type and write methods are no-ops returning null or 0; the picker only queries.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * TeamRun.next fails unless the sheet's invite button started the invitation overlay, so a
     * wrong screen fails here and not in a later assertion.
     */
    private static OverlayInvitationEquipe_ inviteScreen() {
        EquipeActivity_ team = TeamRun.teamSheet("karim@ola.example.com", "Karim-pass-2024");
        TeamRun.tap(team, R.id.equipeInviterButton);
        return TeamRun.next(team, OverlayInvitationEquipe_.class);
    }

    /** The team that the stand-in now invites that player to, read with the app's own clients. */
    private static String invitedTo(String login, String password) {
        // storedProfile also stores this player's session, so later server calls in the test run
        // as the invitee.
        String token = TeamRun.storedProfile(login, password).getTokenInvitation();
        // A null token means the server holds no invitation for the player, and the method returns
        // null; otherwise it returns the name of the team named in that invitation.
        return token == null ? null : new EquipeApiImpl(AppRun.context()).fetchInvitation(token).getBody().getEquipeInvitation().getNom();
    }

    private static void send(OverlayInvitationEquipe_ invite, String email) {
        ((EditText) invite.findViewById(R.id.emailInput)).setText(email);
        TeamRun.tap(invite, R.id.sendBtn);
    }

    @Test
    public void theCaptainInvitesAPlayerByEmail() {
        OverlayInvitationEquipe_ invite = inviteScreen();
        send(invite, "lea@ola.example.com");
        // The overlay finishing is the sign that the send succeeded; the assertions below read its
        // results.
        AppRun.waitFor("the invitation sent", invite::isFinishing);
        assertEquals("Invitation(s) envoyée(s)", ShadowToast.getTextOfLatestToast());
        // The captain's team is the one the server now puts in the invitee's invitation.
        assertEquals("Les Aigles", invitedTo("lea@ola.example.com", "Lea-pass-2024"));
    }

    @Test
    public void aContactsAddressFillsTheField() {
        // This must run before the picker opens, so that the app's contacts query reaches
        // AddressBook.
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        OverlayInvitationEquipe_ invite = inviteScreen();
        TeamRun.tap(invite, R.id.pictoContact);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(R.id.contactList);
        // The list only has child rows after a layout pass; without this frame TeamRun.text would
        // read an empty list.
        TeamRun.frame();
        // names first (sorted), addresses as names last; the same address once; no empty address
        assertEquals("Léa | lea@ola.example.com | Zoé Blanc | zoe@ola.example.com | hugo@ola.example.com | hugo@ola.example.com | ", TeamRun.text(list));
        // Row 0 is the first row in the expected text, the name sorted first.
        list.performItemClick(list.getChildAt(0), 0, 0);
        // A row click both closes the dialog and copies that row's address into the field.
        assertFalse(dialog.isShowing());
        assertEquals("lea@ola.example.com", ((EditText) invite.findViewById(R.id.emailInput)).getText().toString());
        TeamRun.tap(invite, R.id.sendBtn);
        AppRun.waitFor("the invitation sent", invite::isFinishing);
        assertEquals("Les Aigles", invitedTo("lea@ola.example.com", "Lea-pass-2024"));
    }

    @Test
    public void facebookFriendsChosenInTheGameRequestAreInvited() {
        // With no current access token, the first tap has to go through the Facebook login before
        // the request.
        AccessToken.setCurrentAccessToken(null);
        // The static recipients are what the request dialog reports as chosen; an empty list makes
        // the request go to nobody.
        GameRequestDialog.recipients = Collections.emptyList();
        OverlayInvitationEquipe_ invite = inviteScreen();
        TeamRun.tap(invite, R.id.facebookBtn); // logs in to Facebook, then a request to nobody: nothing is sent
        // With no recipients, nothing is sent and the overlay stays open.
        assertFalse(invite.isFinishing());

        GameRequestDialog.recipients = Arrays.asList("1001", "4242");
        TeamRun.tap(invite, R.id.facebookBtn); // already logged in
        AppRun.waitFor("the invitations sent", invite::isFinishing);
        // The static field outlives the test, so it is cleared before the assertion in case the
        // assertion fails.
        GameRequestDialog.recipients = Collections.emptyList();
        assertEquals("Les Aigles", invitedTo("lea@ola.example.com", "Lea-pass-2024"));
    }

    @Test
    public void anEmptyOrWrongAddressIsRefusedAndTheScreenStays() {
        OverlayInvitationEquipe_ invite = inviteScreen();
        // The empty field is refused on the device itself, through the field's error, before
        // anything is sent.
        send(invite, "");
        assertEquals("Ce champ est obligatoire.", String.valueOf(((EditText) invite.findViewById(R.id.emailInput)).getError()));
        // The malformed address passes the device's check and reaches the server, which refuses it
        // with the toast awaited below.
        send(invite, "lea-at-ola.example");
        AppRun.waitFor("the server's refusal", () -> "Formulaire invalide".equals(ShadowToast.getTextOfLatestToast()));
        // One more frame after the toast lets any finish posted after the refusal take effect
        // before isFinishing is checked.
        TeamRun.frame();
        assertFalse(invite.isFinishing());
        // Neither attempt left an invitation on the server.
        assertNull(invitedTo("lea@ola.example.com", "Lea-pass-2024"));
    }
}
