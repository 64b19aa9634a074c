/*
 * Tests the trophy room opened from the profile's trophy card. The trophies are read tab by tab
 * from each tab fragment's list adapter. The tests check which are won, the share intent of a won
 * trophy, and the dialog listing a combined trophy's parts. A player in a team gets three tabs; a
 * player without the team line in the header gets two, and a hidden trophy stays out of the list
 * until won.
 */
package fr.taltanix.ola.android.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import fr.taltanix.ola.android.AppRun;
import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.activity.profile.ProfileContainerActivity_;
import fr.taltanix.ola.android.activity.trophees.TropheesActivity_;
import fr.taltanix.ola.android.components.commons.TabsAdapter;
import fr.taltanix.ola.android.dto.trophees.TropheeDto;

/**
 * The trophy room (won and locked trophies by tab, the combined trophy's dialog, sharing),
 * from the profile's trophy card.
 */
@RunWith(RobolectricTestRunner.class)
public class TrophyJobTest {

    private static TropheesActivity_ trophyRoom(String login, String password) {
        ProfileContainerActivity_ profile = TeamRun.profile(login, password);
        TeamRun.tap(profile, R.id.trophees_card);
        TropheesActivity_ room = TeamRun.next(profile, TropheesActivity_.class);
        // The list and the header are filled in the background, so the test waits for both before
        // reading them.
        AppRun.waitFor("the trophies", () -> room.findViewById(R.id.tropheesList) != null
                && TeamRun.text(room.findViewById(R.id.tropheesHeader)).contains("Trophées"));
        return room;
    }

    private static ListView tab(TropheesActivity_ room, int page) {
        ViewPager pager = (ViewPager) room.findViewById(R.id.tropheesPager);
        // A frame after paging lets the tab's fragment create its view before the list is taken
        // from it.
        pager.setCurrentItem(page);
        TeamRun.frame();
        // The list is taken from the adapter's fragment for that page, not from findViewById,
        // because several tabs hold a list with the same id.
        return (ListView) ((TabsAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.tropheesList);
    }

    /** The trophies of a tab, each followed by + when won and - when locked. */
    private static String trophies(ListView list) {
        StringBuilder b = new StringBuilder();
        ListAdapter adapter = list.getAdapter();
        for (int k = 0; k < adapter.getCount(); k++) {
            // Adapter items that are not TropheeDto, such as the header space, are skipped.
            if (adapter.getItem(k) instanceof TropheeDto) {
                TropheeDto t = (TropheeDto) adapter.getItem(k);
                b.append(t.getLibelle()).append(t.isGagne() ? "+" : "-").append(' ');
            }
        }
        return b.toString();
    }

    @Test
    public void aPlayerSeesHisTrophiesByTabOpensACombinedOneAndSharesAWonOne() {
        TropheesActivity_ room = trophyRoom("karim@ola.example.com", "Karim-pass-2024");
        // The text shown includes the team name, which the staff account's header in the other
        // test lacks.
        assertEquals("Karim B. | Les Aigles |  -  | Capitaine | Points | 15 | Trophées | 5 | ", TeamRun.text(room.findViewById(R.id.tropheesHeader)));
        // Three tabs: individual, combined and team.
        assertEquals(3, ((ViewPager) room.findViewById(R.id.tropheesPager)).getAdapter().getCount());

        ListView individual = tab(room, 0);
        assertEquals("Premier pas+ Touche-à-tout- Buteur- Styliste+ Grand cœur+ ", trophies(individual));
        View won = individual.getAdapter().getView(1, null, individual); // the row under the header space
        assertEquals("Premier pas | Jouer une première partie. | Vous avez gagné 5 pts | ", TeamRun.text(won));
        // Sharing starts a chooser; its EXTRA_INTENT holds the share intent with the text.
        TeamRun.tap(won.findViewById(R.id.tropheesPartager));
        Intent chooser = Shadows.shadowOf(room).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("J'ai remporté le trophée Premier pas sur La Ola FDJ !", share.getStringExtra(Intent.EXTRA_TEXT));
        // Row 2, a locked trophy, has no share button.
        View locked = individual.getAdapter().getView(2, null, individual);
        assertEquals(View.GONE, locked.findViewById(R.id.tropheesPartager).getVisibility());

        ListView combined = tab(room, 1);
        assertEquals("Supporter complet+ ", trophies(combined));
        // Tapping the combined trophy's card opens the dialog read next.
        TeamRun.tap(combined.getAdapter().getView(1, null, combined).findViewById(R.id.tropheeCard));
        assertEquals("Supporter complet | Obtenez Supporter complet pour débloquer ce trophée combiné. | Premier pas | Jouer une première partie. "
                + "| Styliste | Créer son maillot. | Grand cœur | Choisir une association. | Fermer | ",
                TeamRun.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        // the sub-trophies are drawn on the dialog's white background
        assertNotEquals(Color.WHITE, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tropheeTitre)).getCurrentTextColor());

        // Tab 2 is the team tab, with one won trophy and one locked.
        assertEquals("Esprit d'équipe+ Équipe en or- ", trophies(tab(room, 2)));
    }

    @Test
    public void staffHaveNoTeamTabAndALockedHiddenTrophyStaysHidden() {
        TropheesActivity_ room = trophyRoom("sophie@ola.example.com", "Sophie-pass-2024");
        // This account has only the individual and combined tabs.
        assertEquals(2, ((ViewPager) room.findViewById(R.id.tropheesPager)).getAdapter().getCount());
        assertEquals("Sophie B. | Points | 12 | Trophées | 1 | ", TeamRun.text(room.findViewById(R.id.tropheesHeader)));
        // Grand cœur is hidden (masque) until won
        assertEquals("Premier pas+ Touche-à-tout- Buteur- Styliste- ", trophies(tab(room, 0)));
        // The combined trophy is locked here, since not all of its parts are won.
        assertEquals("Supporter complet- ", trophies(tab(room, 1)));
    }
}
