/*
 * Tests team creation and crest redesign. A player without a team goes from the profile's team
 * card through the crest designer to the naming screen, and a captain whose crest moderation
 * refused redesigns it from the team sheet. designCrest walks the designer with the same positions
 * as the jersey test and returns the naming screen that validating starts. name submits a team
 * name through the keyboard's send action. The results are read back from the stored profile: team
 * name, crest codes, post and moderation state. After a successful save, the invite overlay that
 * follows is checked as well.
 */
package fr.taltanix.ola.android.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import fr.taltanix.ola.android.AppRun;
import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.activity.custo.blason.CustoBlasonActivity_;
import fr.taltanix.ola.android.activity.equipe.CreateEquipeActivity_;
import fr.taltanix.ola.android.activity.equipe.EquipeActivity_;
import fr.taltanix.ola.android.activity.equipe.OverlayInvitationEquipe_;
import fr.taltanix.ola.android.activity.profile.ProfileContainerActivity_;
import fr.taltanix.ola.android.dto.custo.CustoDto;
import fr.taltanix.ola.android.dto.equipe.TeamSimpleDto;
import fr.taltanix.ola.android.dto.profile.ProfileSimpleDto;

/**
 * The crest designer, then the team's name, from the profile's team card of a player
 * without a team; the team sheet's crest for a team whose crest moderation refused.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamCreationJobTest {

    /** Walks the crest designer's three steps (shape and colour, motif, emblem) and validates. */
    private static CreateEquipeActivity_ designCrest(Activity from) {
        // The designer must be the activity that from started last; TeamRun.next fails otherwise.
        CustoBlasonActivity_ custo = TeamRun.next(from, CustoBlasonActivity_.class);
        long end = System.currentTimeMillis() + 500; // the designer starts from the player's team, read in the background
        // This wait has no condition other than elapsed time, so the test relies on the background
        // read finishing within it.
        AppRun.waitFor("the designer", () -> System.currentTimeMillis() > end);
        // These are the same positions as the jersey test, which is why the stored crest reads "C
        // C5 B3 D7".
        JerseyJobTest.choose(custo, 2, 5);
        TeamRun.tap(custo, R.id.nextBtn);
        JerseyJobTest.choose(custo, 1, 3);
        TeamRun.tap(custo, R.id.nextBtn);
        JerseyJobTest.choose(custo, 3, 7);
        TeamRun.tap(custo, R.id.validateBtn);
        // Validating the crest is what starts the naming screen.
        return TeamRun.next(custo, CreateEquipeActivity_.class);
    }

    /**
     * The send action is what submits the name, as the keyboard's send key would; the field is
     * returned so callers can read its error.
     */
    private static EditText name(CreateEquipeActivity_ create, String name) {
        EditText field = (EditText) create.findViewById(R.id.equipeNameView);
        field.setText(name);
        field.onEditorAction(EditorInfo.IME_ACTION_SEND);
        return field;
    }

    /**
     * Reads the crest's four codes in the same order as JerseyJobTest.codes.
     */
    private static String crest(TeamSimpleDto team) {
        CustoDto c = team.assetBlason;
        return c.getCodeForme() + " " + c.getCodeCouleur() + " " + c.getCodeMotif() + " " + c.getCodeEmbleme();
    }

    @Test
    public void aPlayerWithoutTeamDesignsACrestAndCreatesHisTeam() {
        ProfileContainerActivity_ profile = TeamRun.profile("lea@ola.example.com", "Lea-pass-2024");
        TeamRun.tap(profile, R.id.equipe_card);
        CreateEquipeActivity_ create = designCrest(profile);
        // This title marks the creation variant of the naming screen.
        assertEquals("Créer mon équipe", ((Toolbar) create.findViewById(R.id.toolbar)).getTitle());
        name(create, "Les Mouettes");
        AppRun.waitFor("the team created", create::isFinishing);

        OverlayInvitationEquipe_ invite = TeamRun.next(create, OverlayInvitationEquipe_.class);
        // The title is shown and the subtitle does not say "modifié": this is the new-team variant
        // of the overlay, unlike the refused-crest path in the last test.
        assertEquals(View.VISIBLE, invite.findViewById(R.id.overlayInvitTitleView).getVisibility());
        assertFalse(TeamRun.text(invite.findViewById(R.id.overlayInvitSubtitleView)).contains("modifié"));
        ProfileSimpleDto lea = TeamRun.storedProfile("lea@ola.example.com", "Lea-pass-2024");
        assertEquals("Les Mouettes", lea.getEquipe().getNom());
        assertEquals("C C5 B3 D7", crest(lea.getEquipe()));
        // The player who creates the team becomes its captain.
        assertEquals("CAPITAINE", lea.getPoste());
        // The overlay receives the crest url that the server stored for the new team.
        assertEquals(lea.getEquipe().getBlason(), invite.getIntent().getStringExtra("urlBlason"));
        AppRun.waitFor("the profile's team card", () -> TeamRun.text(profile.findViewById(R.id.equipe_card)).contains("Les Mouettes"));
    }

    @Test
    public void theTeamNeedsANameThatNoOtherTeamHas() {
        ProfileContainerActivity_ profile = TeamRun.profile("lea@ola.example.com", "Lea-pass-2024");
        TeamRun.tap(profile, R.id.equipe_card);
        CreateEquipeActivity_ create = designCrest(profile);

        // An empty name is refused on the device before anything is sent.
        assertEquals("Ce champ est obligatoire.", String.valueOf(name(create, "").getError()));
        // The name differs from the existing team's only by letter case, and the server still
        // refuses it.
        EditText field = name(create, "les aigles");
        // The condition excludes the earlier "required" message, so the wait ends only on the
        // server's answer.
        AppRun.waitFor("the server's refusal", () -> field.getError() != null && !"Ce champ est obligatoire.".equals(field.getError().toString()));
        assertEquals("Formulaire invalide", field.getError().toString());
        assertFalse(create.isFinishing());
        // A refused name starts no activity and leaves no team on the profile.
        assertNull(Shadows.shadowOf(create).getNextStartedActivity());
        assertNull(TeamRun.storedProfile("lea@ola.example.com", "Lea-pass-2024").getEquipe());
    }

    @Test
    public void onlyARefusedCrestCanBeRedoneFromTheTeamSheet() {
        EquipeActivity_ aigles = TeamRun.teamSheet("karim@ola.example.com", "Karim-pass-2024");
        // This team's crest was not refused, so tapping it starts nothing.
        TeamRun.tap(aigles, R.id.equipeBlason);
        assertNull(Shadows.shadowOf(aigles).getNextStartedActivity());

        // This captain's team has a refused crest, so the same tap opens the designer.
        EquipeActivity_ lions = TeamRun.teamSheet("nina@ola.example.com", "Nina-pass-2024");
        TeamRun.tap(lions, R.id.equipeBlason);
        CreateEquipeActivity_ create = designCrest(lions);
        name(create, "Les Lionnes");
        AppRun.waitFor("the team saved", create::isFinishing);

        OverlayInvitationEquipe_ invite = TeamRun.next(create, OverlayInvitationEquipe_.class);
        // After a redesign, the overlay's subtitle announces the change.
        assertEquals("Le blason de l'équipe a été modifié. | ", TeamRun.text(invite.findViewById(R.id.overlayInvitSubtitleView)));
        TeamSimpleDto team = TeamRun.storedProfile("nina@ola.example.com", "Nina-pass-2024").getEquipe();
        // The name, the crest and a moderation state back to VALIDE are all saved in one go.
        assertEquals("Les Lionnes VALIDE C C5 B3 D7", team.getNom() + " " + team.getModeration() + " " + crest(team));
    }
}
