/*
 * Tests the team sheet opened from the profile's team card, as captain and as member. The tests
 * read the header, the composition on the pitch, the statistics page and the player cards the
 * slots open, and follow the sheet's links to the trophy room and a game. The captain's test ends
 * by quitting, which empties the captain's team on the server and makes another member captain.
 * slot maps a post index to the pitch's child order, and showStatistics pages to the statistics
 * and waits for them to load.
 */
package fr.taltanix.ola.android.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fr.taltanix.ola.android.AppRun;
import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.activity.equipe.EquipeActivity_;
import fr.taltanix.ola.android.activity.equipe.OverlayFichesJoueur_;
import fr.taltanix.ola.android.activity.equipe.OverlayInvitationEquipe_;
import fr.taltanix.ola.android.activity.jeux.PreambuleJeuActivity_;
import fr.taltanix.ola.android.activity.profile.ProfileContainerActivity_;
import fr.taltanix.ola.android.activity.trophees.TropheesActivity_;
import standin.StandIn;

/**
 * The team sheet (header, composition, statistics, player cards, quitting), from the
 * profile's team card.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamSheetJobTest {

    /** The pitch's slot of that index (0 the captain, 1 the goalkeeper...): the slots are added from 10 down to 0. */
    private static View slot(EquipeActivity_ team, int index) {
        // The slot for index i is child childCount-1-i; with eleven slots, index 1 (the
        // goalkeeper) is child 9.
        ViewGroup pitch = (ViewGroup) team.findViewById(R.id.layout_stade);
        return pitch.getChildAt(pitch.getChildCount() - 1 - index);
    }

    private static void showStatistics(EquipeActivity_ team) {
        ((ViewPager) team.findViewById(R.id.equipePager)).setCurrentItem(1);
        AppRun.waitFor("the statistics", () -> TeamRun.text(team.findViewById(R.id.tilesContainer)).contains("Moyenne"));
    }

    @Test
    public void theCaptainSeesHisTeamAndItsPlayersThenQuitsIt() {
        ProfileContainerActivity_ profile = TeamRun.profile("karim@ola.example.com", "Karim-pass-2024");
        TeamRun.tap(profile, R.id.equipe_card);
        EquipeActivity_ team = TeamRun.next(profile, EquipeActivity_.class);
        // The header is filled from the server's answer, so the test polls until the whole text
        // matches.
        AppRun.waitFor("the team", () -> TeamRun.text(team.findViewById(R.id.equipe_header))
                .equals("Les Aigles | Points | 33 | Classement | 1 | Membres | 3 | Inviter | Quitter | "));
        // The captain is the last child, so the captain's name closes the composition's text.
        AppRun.waitFor("the composition", () -> TeamRun.text(team.findViewById(R.id.layout_stade))
                .endsWith(" |  | Tom R. | Défenseur | Julie P. | Gardien | Karim B. | Capitaine | "));
        showStatistics(team);
        // Only the text before the most-played-game tile is compared.
        assertEquals("Salle des trophées | 1/2 |  | Moyenne | par joueur | 11 | pts | Meilleur joueur | Karim B. | 15 | pts | ",
                TeamRun.text(team.findViewById(R.id.tilesContainer)).split("Jeu le plus joué")[0]);

        TeamRun.tap(slot(team, 1));
        // Tapping a player's slot opens the player cards on that player's page, here page 1.
        OverlayFichesJoueur_ cards = TeamRun.next(team, OverlayFichesJoueur_.class);
        ViewPager pages = (ViewPager) cards.findViewById(R.id.card_pager);
        assertEquals(1, pages.getCurrentItem());
        assertTrue(TeamRun.text(pages).contains("Julie P. | Gardien | Points | 10 | Trophées | 1 | Dernière connexion : 03/05/2024 | Les Aigles | "));

        TeamRun.tap(team, R.id.equipeQuitterButton);
        // Answering no keeps the team, so the same button is tapped again and confirmed.
        TeamRun.answer(false);
        TeamRun.tap(team, R.id.equipeQuitterButton);
        TeamRun.answer(true);
        AppRun.waitFor("the team left", team::isFinishing);
        // Once the team is left, the profile's team card goes back to the "+20 pts" offer.
        AppRun.waitFor("the profile's team card", () -> TeamRun.text(profile.findViewById(R.id.equipe_card)).contains("+20 pts"));
        assertNull(TeamRun.storedProfile("karim@ola.example.com", "Karim-pass-2024").getEquipe());
        // Captaincy passes to a remaining member on the server.
        assertEquals("CAPITAINE", TeamRun.storedProfile("julie@ola.example.com", "Julie-pass-2024").getPoste());
    }

    /** The sheet left before its composition and statistics come: they are dropped without a crash. */
    @Test
    public void theSheetLeftBeforeItsAnswersCome() {
        ProfileContainerActivity_ profile = TeamRun.profile("karim@ola.example.com", "Karim-pass-2024");
        TeamRun.tap(profile, R.id.equipe_card);
        // The sheet is built from the intent the profile started; the waits for its statistics
        // cards go to AppRun.closeBeforeTheAnswers.
        AppRun.closeBeforeTheAnswers(EquipeActivity_.class, TeamRun.started(profile, EquipeActivity_.class),
                team -> AppRun.waitFor("the statistics' cards", () -> team.findViewById(R.id.tilesContainer) != null));
        // This check shows the statistics request was really sent, so its answer arrived after the
        // sheet was gone.
        assertTrue(StandIn.requests().stream().anyMatch(r -> r.contains("/stats/equipe")));
    }

    @Test
    public void aMemberHasNoCaptainControlsAndFollowsTheSheetsWaysOut() {
        EquipeActivity_ team = TeamRun.teamSheet("julie@ola.example.com", "Julie-pass-2024");
        AppRun.waitFor("the team", () -> TeamRun.text(team.findViewById(R.id.equipe_header)).startsWith("Les Aigles | Points | 33"));
        // Members get the invite area as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, team.findViewById(R.id.equipeInviterContainer).getVisibility());

        // Slot 5 opens the invitation overlay even for a member, but without its title.
        TeamRun.tap(slot(team, 5));
        OverlayInvitationEquipe_ invite = TeamRun.next(team, OverlayInvitationEquipe_.class);
        assertEquals(View.GONE, invite.findViewById(R.id.overlayInvitTitleView).getVisibility());

        showStatistics(team);
        TeamRun.tap(team, R.id.salleTrophees);
        TropheesActivity_ trophies = TeamRun.next(team, TropheesActivity_.class);
        AppRun.waitFor("the trophy room", () -> ((ViewPager) trophies.findViewById(R.id.tropheesPager)).getAdapter() != null);
        // From the team sheet, the trophy room opens on its third tab, index 2.
        assertEquals(2, ((ViewPager) trophies.findViewById(R.id.tropheesPager)).getCurrentItem());

        TeamRun.tap(team, R.id.entrainement);
        // The training tile starts the game with identifier 6.
        assertEquals(6, TeamRun.started(team, PreambuleJeuActivity_.class).getIntExtra("identifiantJeu", 0));
        TeamRun.tap(team, R.id.meilleurJoueur);
        OverlayFichesJoueur_ cards = TeamRun.next(team, OverlayFichesJoueur_.class);
        ViewPager pages = (ViewPager) cards.findViewById(R.id.card_pager);
        // The best-player tile opens the cards on page 0, the captain's.
        assertEquals(0, pages.getCurrentItem());
        assertTrue(TeamRun.text(pages).contains("Karim B. | Capitaine | Points | 15 | "));
    }
}
