/*
 * Robolectric tests that pick the association a player supports, starting from the profile's
 * association card. From the profile, the card opens the association choice screen, and list waits
 * until its grid holds two header cells and three associations. A grid click shows that
 * association's details in the same activity; the toolbar title tells list from details. The first
 * test confirms a choice and checks the list, the profile card and the stored profile. The second
 * checks that a player who already has an association cannot pick another, and that back leaves
 * the details before it leaves the activity.
 */
package fr.taltanix.ola.android.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fr.taltanix.ola.android.AppRun;
import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.activity.association.ChoixAssociationActivity_;
import fr.taltanix.ola.android.activity.profile.ProfileContainerActivity_;

/**
 * Choosing the association that the player supports, from the profile's association card.
 */
@RunWith(RobolectricTestRunner.class)
public class AssociationJobTest {

    /**
     * Grid positions 2 to 4 are the three associations, after the two header cells.
     */
    private static GridView list(ChoixAssociationActivity_ choix) {
        GridView grid = (GridView) choix.findViewById(R.id.assocContainer);
        // two header cells (the highlighted association fills a row of two columns), then the three associations
        AppRun.waitFor("the associations", () -> grid.getVisibility() == View.VISIBLE && grid.getAdapter().getCount() == 5);
        // Returned only once the count is five, so the positions clicked by the tests are filled.
        return grid;
    }

    private static String title(ChoixAssociationActivity_ choix, int id) {
        // Reads the text that TeamRun.text gives for the view with that id.
        return TeamRun.text(choix.findViewById(id));
    }

    @Test
    public void aPlayerWithoutAssociationChoosesOneAndTheProfileShowsIt() {
        // This player starts with no association, so the card does not yet name the one picked
        // below.
        ProfileContainerActivity_ profile = TeamRun.profile("julie@ola.example.com", "Julie-pass-2024");
        assertFalse(TeamRun.text(profile.findViewById(R.id.asso_card)).contains("Le foot en fauteuil"));
        TeamRun.tap(profile, R.id.asso_card);
        ChoixAssociationActivity_ choix = TeamRun.next(profile, ChoixAssociationActivity_.class);
        GridView grid = list(choix);

        // Position 4 is the third association.
        grid.performItemClick(null, 4, 0);
        // The details title ends with " | ", as the toolbar title does in both the list and the
        // details.
        AppRun.waitFor("the details", () -> title(choix, R.id.fullTitleDetailsAssoc).equals("Le foot en fauteuil | "));
        assertEquals("Le foot en fauteuil | ", title(choix, R.id.backToolbarText));
        assertTrue(title(choix, R.id.descriptionDetailsAssoc).startsWith("L'association forme des éducateurs"));
        TeamRun.tap(choix, R.id.assocSelectionButton);
        // The choice is only made once this answer is given; the waits below check what it led to.
        TeamRun.answer(true);

        // After the choice the screen goes back to the list, and the grid's text starts with the
        // chosen association, now in the highlighted header.
        AppRun.waitFor("the list again, with the choice highlighted",
                () -> title(choix, R.id.backToolbarText).equals("Associations | ") && TeamRun.text(grid).startsWith("Le foot en fauteuil | "));
        AppRun.waitFor("the profile's association card", () -> TeamRun.text(profile.findViewById(R.id.asso_card)).contains("Le foot en fauteuil"));
        // Read back from the server, so the test checks the choice was stored and not only drawn.
        assertEquals("FOOT_HANDI", TeamRun.storedProfile("julie@ola.example.com", "Julie-pass-2024").getAssociation().getCode());
    }

    @Test
    public void aPlayerWithAnAssociationSeesItHighlightedAndCanNoLongerChoose() {
        ProfileContainerActivity_ profile = TeamRun.profile("karim@ola.example.com", "Karim-pass-2024");
        TeamRun.tap(profile, R.id.asso_card);
        ChoixAssociationActivity_ choix = TeamRun.next(profile, ChoixAssociationActivity_.class);
        GridView grid = list(choix);
        // The highlighted header already holds this player's association.
        AppRun.waitFor("his association highlighted", () -> TeamRun.text(grid).startsWith("Un ballon pour chaque enfant | Offrir des ballons"));

        // Position 2 is the first association, a different one from his.
        grid.performItemClick(null, 2, 0);
        AppRun.waitFor("the details", () -> title(choix, R.id.fullTitleDetailsAssoc).equals("Des terrains dans les quartiers | "));
        // A player who already has an association gets no selection button.
        assertEquals(View.GONE, choix.findViewById(R.id.assocSelectionButton).getVisibility());

        // The first back returns from the details to the list without finishing the activity;
        // TeamRun.frame runs before the checks read the result.
        choix.onBackPressed();
        TeamRun.frame();
        assertFalse(choix.isFinishing());
        assertEquals("Associations | ", title(choix, R.id.backToolbarText));
        // From the list, back finishes the activity.
        choix.onBackPressed();
        assertTrue(choix.isFinishing());
        // Viewing another association's details left the stored choice unchanged.
        assertEquals("BALLON_SOLIDAIRE", TeamRun.storedProfile("karim@ola.example.com", "Karim-pass-2024").getAssociation().getCode());
    }
}
