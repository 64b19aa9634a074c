/*
 * Robolectric tests of the prize carousel that the profile's prizes card opens, and of the
 * beneficiaries form that a prize's button opens. openPrizes logs in, opens the profile, taps the
 * card and keeps the profile activity in a field. claim and the share test then read activities
 * started from that field, so openPrizes has to run first in each test. page swipes the pager
 * until a page with the wanted title is among its children, claim taps that page's button and
 * builds the started form, and submit sends a complete form. claimed reads the prizes back through
 * the app's own gains client, so the assertions check what was sent and not only what is drawn.
 */
package fr.taltanix.ola.android.profile;

import static fr.taltanix.ola.android.profile.ProfileRun.field;
import static fr.taltanix.ola.android.profile.ProfileRun.type;
import static fr.taltanix.ola.android.profile.ProfileRun.start;
import static fr.taltanix.ola.android.profile.ProfileRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import fr.taltanix.ola.android.AppRun;
import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.activity.gains.FormulaireBeneficiairesActivity_;
import fr.taltanix.ola.android.activity.profile.ProfileContainerActivity_;
import fr.taltanix.ola.android.dto.gains.GainDto;
import fr.taltanix.ola.android.gains.GainsServiceImpl;

/** My prizes, from the profile's prizes card, and the beneficiaries form. */
@RunWith(RobolectricTestRunner.class)
public class PrizesTest {

    /**
     * Prize titles shown in the carousel for the first player: SEMI opens a form with a second
     * beneficiary, while FINAL and JERSEY open one with a single beneficiary.
     */
    private static final String SEMI = "2 places pour la demi-finale", FINAL = "1 place pour la finale", JERSEY = "Un maillot dédicacé";

    /**
     * Null until openPrizes runs; claim reads the form intent from it, and the share test reads
     * the chooser intent from it.
     */
    private ProfileContainerActivity_ profile;

    /**
     * Runs before every test. The tests below assume nothing is claimed yet:
     * incompleteBeneficiaries asserts that SEMI is unclaimed even though another test claims it.
     */
    @Before
    public void begin() {
        AppRun.freshServer();
    }

    /** The profile's prizes card, then the carrousel filled from GET /api/gains. */
    private ViewPager openPrizes(String email, String password, int count) {
        // login stores the session and waits for the dashboard, and openProfile waits for the
        // profile tiles, so the prizes card exists before the tap.
        profile = ProfileRun.openProfile(ProfileRun.login(email, password));
        profile.findViewById(R.id.gains_card).performClick();
        // The null check keeps the condition from throwing while the pager is not yet in the
        // hierarchy. Comparing the adapter count with count (3 for the first player, 1 for the
        // player with a team) waits for the server's list rather than an empty adapter.
        AppRun.waitFor("the prizes", () -> profile.findViewById(R.id.card_pager) != null
                && ((ViewPager) profile.findViewById(R.id.card_pager)).getAdapter().getCount() == count);
        // Looked up again after the wait, because the pager did not exist before the tap.
        return (ViewPager) profile.findViewById(R.id.card_pager);
    }

    /** The carrousel page of that prize, swiped to. */
    private static View page(ViewPager pager, String title) {
        // A ViewPager keeps only the pages near its current item as children, so each index is
        // made current in turn and its neighbours are searched.
        for (int k = 0; k < pager.getAdapter().getCount(); k++) {
            pager.setCurrentItem(k);
            // The condition holds at once, so this wait cannot fail; it only separates the page
            // change from the scan of the children.
            AppRun.waitFor("the page", () -> true);
            // Children are not in page order, so each one is matched by its gainTitre text and the
            // first match is returned.
            for (int c = 0; c < pager.getChildCount(); c++)
                if (title.equals(text(pager.getChildAt(c), R.id.gainTitre))) return pager.getChildAt(c);
        }
        // Reached when no index brings up a page with that title, for example a prize the
        // logged-in player does not have.
        throw new AssertionError("no page for " + title);
    }

    /** The prize's "bénéficier" button, then the form with the player's own details filled in. */
    private FormulaireBeneficiairesActivity_ claim(ViewPager pager, String title) {
        page(pager, title).findViewById(R.id.beneficierGainButton).performClick();
        // start asserts that the last activity the profile started is the form, then creates and
        // resumes it with that intent.
        FormulaireBeneficiairesActivity_ form = start(profile, FormulaireBeneficiairesActivity_.class);
        // The form fills beneficiary 1 from the player's details after it starts; waiting for a
        // non-empty city lets callers assert on the prefilled fields.
        AppRun.waitFor("the player's details", () -> field(form, R.id.beneficiaire1_ville).getText().length() > 0);
        return form;
    }

    /** The prizes as the stand-in stores them, through the app's own client: title -> beneficiaries known. */
    private static Map<String, Boolean> claimed() {
        // Each call makes a fresh request. get on a title the server does not return gives null,
        // and unboxing it inside assertTrue or assertFalse throws.
        Map<String, Boolean> m = new HashMap<>();
        for (GainDto g : new GainsServiceImpl(AppRun.context()).getGains().getBody()) m.put(g.getTitre(), g.isBeneficie());
        return m;
    }

    /**
     * Only for forms that pass validation: with required fields missing the form does not finish
     * (see incompleteBeneficiaries), and the wait fails.
     */
    private static void submit(FormulaireBeneficiairesActivity_ form) {
        form.findViewById(R.id.beneficiaire1_save).performClick();
        AppRun.waitFor("the form sent", form::isFinishing);
        // Only the latest toast is read, so this checks the message raised by this submit.
        assertEquals("Informations envoyées.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myPrizesShowEachPrizeAndShareIt() {
        // The first player has three unclaimed prizes, so every page shows its button.
        ViewPager pager = openPrizes("lea@ola.example.com", "Lea-pass-2024", 3);
        View semi = page(pager, SEMI);
        assertEquals("Parc OL", text(semi, R.id.gainSousTitre));
        assertEquals("15/05/2024", text(semi, R.id.gainDate));
        assertEquals("Tirage au sort du 10 mai", text(semi, R.id.gainStade));
        // Visible because SEMI has no beneficiaries yet.
        assertEquals(View.VISIBLE, semi.findViewById(R.id.beneficierGainButton).getVisibility());

        semi.findViewById(R.id.shareButton).performClick();
        // The share button starts a chooser, and the ACTION_SEND it offers travels as the
        // chooser's EXTRA_INTENT.
        Intent send = Shadows.shadowOf(profile).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("J'ai gagné un lot sur La Ola FDJ !", send.getStringExtra(Intent.EXTRA_TEXT));

        profile.findViewById(R.id.overlay_action_quit).performClick();
        // Both the overlay container and its action bar have to be gone before the close counts as
        // done.
        AppRun.waitFor("the overlay closed", () -> AppRun.shown(profile, R.id.overlay) == null && AppRun.shown(profile, R.id.overlay_action) == null);
    }

    @Test
    public void aPrizeWhoseBeneficiariesAreKnownHasNoForm() {
        // This player's only prize already has its beneficiaries, so no form can be opened from
        // it.
        ViewPager pager = openPrizes("karim@ola.example.com", "Karim-pass-2024", 1);
        assertEquals(View.GONE, page(pager, "Un ballon officiel").findViewById(R.id.beneficierGainButton).getVisibility());
    }

    @Test
    public void twoPlacesTakeTwoBeneficiariesThenThePrizesShowThemClaimed() {
        ViewPager pager = openPrizes("lea@ola.example.com", "Lea-pass-2024", 3);
        FormulaireBeneficiairesActivity_ form = claim(pager, SEMI);
        // A prize with two places shows the second beneficiary block.
        assertEquals(View.VISIBLE, form.findViewById(R.id.beneficiaire2Form).getVisibility());
        assertEquals("Léa", field(form, R.id.beneficiaire1_prenom).getText().toString());
        assertEquals("12/04/1992", field(form, R.id.beneficiaire1_dateNaissance).getText().toString());
        // Beneficiary 1's prefilled name is locked while the "me" box is in its initial state.
        assertFalse(field(form, R.id.beneficiaire1_nom).isEnabled());

        type(form, R.id.beneficiaire2_prenom, "Paul");
        type(form, R.id.beneficiaire2_nom, "Martin");
        field(form, R.id.beneficiaire2_dateNaissance).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month index 1 is written as 02 in the field, after
        // the day.
        picker.updateDate(1990, 1, 3);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The field is written by the picker's listener, so the test waits for the text instead of
        // reading it at once.
        AppRun.waitFor("the picked date", () -> "03/02/1990".equals(field(form, R.id.beneficiaire2_dateNaissance).getText().toString()));
        type(form, R.id.beneficiaire2_email, "paul.martin@orange.fr");
        type(form, R.id.beneficiaire2_tel, "0612345678");
        type(form, R.id.beneficiaire2_numero, "12");
        type(form, R.id.beneficiaire2_rue, "rue des Lilas");
        type(form, R.id.beneficiaire2_cp, "75011");
        type(form, R.id.beneficiaire2_ville, "Paris");
        submit(form);

        // FINAL stays unclaimed, which shows that the form sent only the prize it was opened for.
        assertTrue(claimed().get(SEMI));
        assertFalse(claimed().get(FINAL));
        // page is called again on each poll, because the carousel rebuilds its pages after the
        // claim.
        AppRun.waitFor("the prize shown claimed", () -> page(pager, SEMI).findViewById(R.id.beneficierGainButton).getVisibility() == View.GONE);
    }

    @Test
    public void theFinalPlaceAndTheJerseyTakeOneBeneficiary() {
        ViewPager pager = openPrizes("lea@ola.example.com", "Lea-pass-2024", 3);
        FormulaireBeneficiairesActivity_ form = claim(pager, FINAL);
        // One place means no second beneficiary block.
        assertEquals(View.GONE, form.findViewById(R.id.beneficiaire2Form).getVisibility());
        // For FINAL the "me" box is disabled, so beneficiary 1 stays the player; email stays
        // locked and only the phone can be edited.
        assertFalse(form.findViewById(R.id.beneficiaireBoxMe).isEnabled());
        assertFalse(field(form, R.id.beneficiaire1_email).isEnabled());
        assertTrue(field(form, R.id.beneficiaire1_tel).isEnabled());
        submit(form);
        assertTrue(claimed().get(FINAL));

        // The same pager and profile are reused; start reads the next activity the profile
        // started, which is this second form.
        form = claim(pager, JERSEY);
        assertEquals(View.GONE, form.findViewById(R.id.beneficiaire2Form).getVisibility());
        assertEquals("Pour recevoir votre gain, renseignez les coordonnées du bénéficiaire.", text(form.getWindow().getDecorView(), R.id.gainTexte));
        ((CheckBox) form.findViewById(R.id.beneficiaireBoxMe)).performClick();
        // Toggling the box, which is enabled for JERSEY unlike FINAL, clears the prefilled name
        // and unlocks the field for another person.
        assertEquals("", field(form, R.id.beneficiaire1_nom).getText().toString());
        assertTrue(field(form, R.id.beneficiaire1_nom).isEnabled());
        form.findViewById(R.id.beneficiaire1_civ_mr).performClick();
        type(form, R.id.beneficiaire1_prenom, "Paul");
        type(form, R.id.beneficiaire1_nom, "Martin");
        // The birth date is typed straight into the field rather than picked in the dialog.
        type(form, R.id.beneficiaire1_dateNaissance, "03/02/1990");
        type(form, R.id.beneficiaire1_email, "paul.martin@orange.fr");
        type(form, R.id.beneficiaire1_tel, "0612345678");
        type(form, R.id.beneficiaire1_numero, "12");
        type(form, R.id.beneficiaire1_rue, "rue des Lilas");
        type(form, R.id.beneficiaire1_cp, "75011");
        type(form, R.id.beneficiaire1_ville, "Paris");
        submit(form);
        assertTrue(claimed().get(JERSEY));
    }

    @Test
    public void incompleteBeneficiariesAreMarkedAndNothingIsSent() {
        ViewPager pager = openPrizes("lea@ola.example.com", "Lea-pass-2024", 3);
        FormulaireBeneficiairesActivity_ form = claim(pager, SEMI);
        // Save is tapped with the second beneficiary left empty.
        form.findViewById(R.id.beneficiaire1_save).performClick();
        // One error on beneficiary 2 signals that validation ran; the other fields are checked
        // after it.
        AppRun.waitFor("the field errors", () -> field(form, R.id.beneficiaire2_prenom).getError() != null);
        // Prefilled beneficiary 1 fields carry no error; only the empty ones are marked.
        assertNull(field(form, R.id.beneficiaire1_email).getError());
        assertEquals("Ce champ est obligatoire.", field(form, R.id.beneficiaire2_nom).getError().toString());
        assertEquals("Ce champ est obligatoire.", field(form, R.id.beneficiaire2_cp).getError().toString());
        assertNull(field(form, R.id.beneficiaire1_ville).getError());
        // The form stays open and the server still has SEMI unclaimed, so nothing was sent.
        assertFalse(form.isFinishing());
        assertFalse(claimed().get(SEMI));
    }
}
