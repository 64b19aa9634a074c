/*
 * Tests the jersey designer opened from the profile's jersey card. It has three steps whose shape
 * and colour pickers are tapped by position, with the previous, next and validate buttons changing
 * from step to step. A successful validation returns RESULT_OK with a url extra. Each outcome is
 * checked against the jersey codes the server stores for the player afterwards.
 * TeamCreationJobTest reuses the choose helper for the crest designer, which has the same pickers.
 */
package fr.taltanix.ola.android.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import fr.taltanix.ola.android.AppRun;
import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.activity.custo.maillot.CustoMaillotActivity_;
import fr.taltanix.ola.android.activity.profile.ProfileContainerActivity_;
import fr.taltanix.ola.android.dto.custo.CustoDto;
import fr.taltanix.ola.android.dto.profile.ProfileSimpleDto;
import standin.StandIn;

/**
 * The jersey designer (shape and colour, motif, crest), from the profile's jersey card.
 */
@RunWith(RobolectricTestRunner.class)
public class JerseyJobTest {

    /**
     * Joins the shape, colour, motif and emblem codes with spaces, the form the assertions
     * compare, e.g. "C 5 B3 D7".
     */
    static String codes(CustoDto c) {
        return c.getCodeForme() + " " + c.getCodeCouleur() + " " + c.getCodeMotif() + " " + c.getCodeEmbleme();
    }

    /** Taps a shape then a colour (positions in the pickers) on the step shown. */
    static void choose(Activity custo, int shape, int colour) {
        // pick scrolls until the holder at that position exists, so positions beyond the first
        // items visible can be tapped.
        TeamRun.pick((RecyclerView) custo.findViewById(R.id.imagePicker), shape);
        TeamRun.pick((RecyclerView) custo.findViewById(R.id.colorPicker), colour);
    }

    /**
     * The three numbers are View visibility constants (0 VISIBLE, 4 INVISIBLE, 8 GONE) of
     * previous, next and validate, followed by the step title with TeamRun.text's trailing " | ".
     * "4 0 8 Étape 1/3 | " is the first step: previous hidden, next shown, validate gone.
     */
    static String buttons(Activity custo) {
        return custo.findViewById(R.id.previousBtn).getVisibility() + " " + custo.findViewById(R.id.nextBtn).getVisibility()
                + " " + custo.findViewById(R.id.validateBtn).getVisibility() + " " + TeamRun.text(custo.findViewById(R.id.stepTitle));
    }

    @Test
    public void aPlayerDesignsHisJerseyAndTheProfileShowsIt() {
        ProfileContainerActivity_ profile = TeamRun.profile("julie@ola.example.com", "Julie-pass-2024");
        View card = profile.findViewById(R.id.maillot_card);
        // The "+20 pts" offer shows only while the player has no designed jersey.
        assertTrue(TeamRun.text(card).contains("+20 pts"));
        TeamRun.tap(profile, R.id.maillot_card);
        CustoMaillotActivity_ custo = TeamRun.next(profile, CustoMaillotActivity_.class);

        // Step 1 picks shape 2 and colour 5, step 2 picks 1 and 3, step 3 picks 3 and 7.
        choose(custo, 2, 5);
        TeamRun.tap(custo, R.id.nextBtn);
        choose(custo, 1, 3);
        TeamRun.tap(custo, R.id.nextBtn);
        choose(custo, 3, 7);
        TeamRun.tap(custo, R.id.validateBtn);
        AppRun.waitFor("the jersey saved", custo::isFinishing);

        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(custo).getResultCode());
        // The card is refreshed in the background, so the test waits for the offer to go and the
        // jersey's details to show.
        AppRun.waitFor("the profile's jersey card", () -> !TeamRun.text(card).contains("+20 pts")
                && card.findViewById(R.id.render_card_contentInfos).getVisibility() == View.VISIBLE);
        ProfileSimpleDto stored = TeamRun.storedProfile("julie@ola.example.com", "Julie-pass-2024");
        // The stored codes line up with the positions tapped: (2,5), then (1,3), then (3,7).
        assertEquals("C 5 B3 D7", codes(stored.assetMaillot));
        // The url handed back to the profile is the jersey image the server now stores.
        assertEquals(stored.getMaillot(), Shadows.shadowOf(custo).getResultIntent().getStringExtra("url"));
    }

    @Test
    public void theDesignerWalksThreeStepsFromThePlayersJersey() {
        ProfileContainerActivity_ profile = TeamRun.profile("karim@ola.example.com", "Karim-pass-2024");
        TeamRun.tap(profile, R.id.maillot_card);
        CustoMaillotActivity_ custo = TeamRun.next(profile, CustoMaillotActivity_.class);
        assertEquals("4 0 8 Étape 1/3 | ", buttons(custo));
        TeamRun.tap(custo, R.id.nextBtn);
        assertEquals("0 0 8 Étape 2/3 | ", buttons(custo));
        TeamRun.tap(custo, R.id.nextBtn);
        // On the last step, next gives way to validate.
        assertEquals("0 8 0 Étape 3/3 | ", buttons(custo));
        // Back steps to the previous page instead of closing the designer.
        custo.onBackPressed();
        assertEquals("0 0 8 Étape 2/3 | ", buttons(custo));
        // The step-three icon jumps straight to the last step, where validate can be tapped
        // without choosing anything.
        TeamRun.tap(custo, R.id.stepThreeImg);
        TeamRun.tap(custo, R.id.validateBtn);
        AppRun.waitFor("the jersey saved", custo::isFinishing);
        // nothing changed: the jersey sent back is the one the profile gave
        assertEquals("B 14 A0 A2", codes(TeamRun.storedProfile("karim@ola.example.com", "Karim-pass-2024").assetMaillot));
    }

    @Test
    public void whenTheServerRefusesTheSessionTheDesignerStaysOpen() {
        ProfileContainerActivity_ profile = TeamRun.profile("lea@ola.example.com", "Lea-pass-2024");
        TeamRun.tap(profile, R.id.maillot_card);
        CustoMaillotActivity_ custo = TeamRun.next(profile, CustoMaillotActivity_.class);
        choose(custo, 4, 9);
        TeamRun.tap(custo, R.id.stepThreeImg);
        StandIn.reset(); // the server forgets every session
        TeamRun.tap(custo, R.id.validateBtn);
        // No screen change marks the failed save, so the test polls for a fixed two seconds of
        // wall time.
        long end = System.currentTimeMillis() + 2000;
        AppRun.waitFor("the answer", () -> System.currentTimeMillis() > end);
        assertFalse(custo.isFinishing());
        // The activity never sets a result, so the code stays at the Activity default,
        // RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(custo).getResultCode());
        // The stored codes are still the seed ones; the picks (4,9) were never saved.
        assertEquals("A 8 C4 B1", codes(TeamRun.storedProfile("lea@ola.example.com", "Lea-pass-2024").assetMaillot));
    }
}
