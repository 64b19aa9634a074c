/*
 * Robolectric tests of the profile screen reached after login: its header, statistics cards and
 * where each card leads, the album tab with its media viewer, a profile closed before its answers
 * arrive, and a retailer's sponsorship card. card, info and text read the strings as drawn. tap
 * clicks a view and turns the activity it started into one string, the class name plus its first
 * extra, so a wrong destination or a missing extra fails a single comparison. The album tests open
 * grid items, build the viewer through ProfileRun.start and read what its share menu produces,
 * either directly or through sharedText.
 */
package fr.taltanix.ola.android.profile;

import static fr.taltanix.ola.android.profile.ProfileRun.start;
import static fr.taltanix.ola.android.profile.ProfileRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import fr.taltanix.ola.android.AppRun;
import fr.taltanix.ola.android.MainActivity_;
import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.activity.album.AlbumImageActivity_;
import fr.taltanix.ola.android.activity.association.ChoixAssociationActivity_;
import fr.taltanix.ola.android.activity.custo.blason.CustoBlasonActivity_;
import fr.taltanix.ola.android.activity.custo.maillot.CustoMaillotActivity_;
import fr.taltanix.ola.android.activity.dashboard.DashboardFragmentImpl;
import fr.taltanix.ola.android.activity.equipe.EquipeActivity_;
import fr.taltanix.ola.android.activity.gains.GainsFragment;
import fr.taltanix.ola.android.activity.jeux.PreambuleJeuActivity_;
import fr.taltanix.ola.android.activity.profile.ProfilEditActivity_;
import fr.taltanix.ola.android.activity.profile.ProfileContainerActivity_;
import fr.taltanix.ola.android.activity.trophees.TropheesActivity_;
import fr.taltanix.ola.android.dto.media.MediaDto;
import fr.taltanix.ola.android.dto.media.MediaType;
import fr.taltanix.ola.android.dto.user.InscriptionDetaillantDto;
import fr.taltanix.ola.android.response.ResponseUtils;
import fr.taltanix.ola.android.user.api.UserApiImpl;
import standin.StandIn;

/** The player's profile, and the album and its media viewer. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Runs before every test, so each test starts from the same server state.
     */
    @Before
    public void begin() {
        AppRun.freshServer();
    }

    /** The card's value and text as shown ("15 pts"), or its text alone. */
    private static String card(Activity a, int id) {
        // Joins value and text with a space and trims the result. A value of 15 and a text of pts
        // give "15 pts". An empty value leaves only the text, and a card with both empty gives "".
        View c = a.findViewById(id);
        return (text(c, R.id.value) + " " + text(c, R.id.text)).trim();
    }

    private static String info(Activity a, int id) {
        // Reads the small-info content inside the given header block.
        return text(a.findViewById(id), R.id.profil_smallinfo_content);
    }

    /** Taps the view and returns the component the app started next. */
    private static String tap(Activity a, int id) {
        // getNextStartedActivity removes the intent it returns, so each tap reads its own start; a
        // click that starts nothing leaves next null, and the next line throws.
        a.findViewById(id).performClick();
        Intent next = Shadows.shadowOf(a).getNextStartedActivity();
        if (next.getExtras() == null) return next.getComponent().getClassName();
        // Only the first key is kept, and a Bundle's key order is not defined, so this is for
        // intents with at most one extra: the trophies card gives its class name followed by "
        // page=0".
        String key = next.getExtras().keySet().iterator().next();
        return next.getComponent().getClassName() + " " + key + "=" + next.getExtras().get(key);
    }

    @Test
    public void theProfileShowsTheHeaderTheStatsCardsAndTheirWaysOut() {
        // This player has a team, an association and one prize.
        ProfileContainerActivity_ p = ProfileRun.openProfile(ProfileRun.login("karim@ola.example.com", "Karim-pass-2024"));
        assertEquals("Karim B.", text(p.getWindow().getDecorView(), R.id.profil_screen_name));
        assertEquals("15", info(p, R.id.profil_points));
        assertEquals("1", info(p, R.id.profil_classement));
        assertEquals("3", info(p, R.id.profil_membres));
        assertEquals("Capitaine", text(p.getWindow().getDecorView(), R.id.profil_poste));
        assertEquals("Les Aigles", text(p.getWindow().getDecorView(), R.id.profil_equipe));
        // The jersey and crest images arrive after a delay, so the main looper's clock is advanced
        // while waiting.
        ProfileRun.waitWithClock("the jersey and the crest", () -> ((ImageView) p.findViewById(R.id.profil_maillot)).getDrawable() != null
                && ((ImageView) p.findViewById(R.id.profil_blason)).getDrawable() != null);

        assertEquals("Les Aigles", card(p, R.id.equipe_card));
        assertEquals("Un ballon pour chaque enfant", card(p, R.id.asso_card));
        assertEquals("15 pts", card(p, R.id.dernierjeu_card));
        assertEquals("15 pts", card(p, R.id.jeuPlusJoue_card));
        assertEquals("0 pts", card(p, R.id.entrainement_card));
        // The gains card shows a count followed by "gains".
        assertEquals("1 gains", card(p, R.id.gains_card));

        // Each card starts its own activity; the game cards pass the game identifier as their only
        // extra.
        assertEquals(CustoMaillotActivity_.class.getName(), tap(p, R.id.maillot_card));
        assertEquals(EquipeActivity_.class.getName(), tap(p, R.id.equipe_card));
        assertEquals(ChoixAssociationActivity_.class.getName(), tap(p, R.id.asso_card));
        assertEquals(TropheesActivity_.class.getName() + " page=0", tap(p, R.id.trophees_card));
        assertEquals(PreambuleJeuActivity_.class.getName() + " identifiantJeu=1", tap(p, R.id.dernierjeu_card));
        assertEquals(PreambuleJeuActivity_.class.getName() + " identifiantJeu=6", tap(p, R.id.entrainement_card));
        assertEquals(ProfilEditActivity_.class.getName(), tap(p, R.id.profil_edit_btn));
        // The gains card starts no activity; it shows GainsFragment in the overlay, so it is
        // checked through the overlay instead of tap.
        p.findViewById(R.id.gains_card).performClick();
        AppRun.waitFor("the prizes overlay", () -> AppRun.shown(p, R.id.overlay) instanceof GainsFragment);
    }

    @Test
    public void withoutATeamTheProfileHasNoTeamHeaderAndTheTeamCardOpensTheCrestDesigner() {
        // This player has no team.
        ProfileContainerActivity_ p = ProfileRun.openProfile(ProfileRun.login("lea@ola.example.com", "Lea-pass-2024"));
        assertEquals("Léa M.", text(p.getWindow().getDecorView(), R.id.profil_screen_name));
        assertEquals("5", info(p, R.id.profil_points));
        // Without a team, the team header block and the member count are hidden, and the team card
        // is empty with its content block hidden.
        assertEquals(View.GONE, p.findViewById(R.id.profil_equipeInfos_container).getVisibility());
        assertEquals(View.GONE, p.findViewById(R.id.profil_membres).getVisibility());
        assertEquals("", card(p, R.id.equipe_card));
        assertEquals(View.GONE, p.findViewById(R.id.equipe_card).findViewById(R.id.render_card_contentInfos).getVisibility());
        assertEquals("Des terrains dans les quartiers", card(p, R.id.asso_card));
        assertEquals("3 gains", card(p, R.id.gains_card));
        // The team card leads to the crest designer instead of the team screen, and the jersey
        // image leads to the jersey designer.
        assertEquals(CustoBlasonActivity_.class.getName(), tap(p, R.id.equipe_card));
        assertEquals(CustoMaillotActivity_.class.getName(), tap(p, R.id.profil_maillot));
        // No crest image is loaded without a team.
        assertNull(((ImageView) p.findViewById(R.id.profil_blason)).getDrawable());
    }

    @Test
    public void theAlbumOpensTheMediaViewerWhichSharesThePhoto() {
        // This player's album holds five media items.
        ProfileContainerActivity_ p = ProfileRun.openProfile(ProfileRun.login("tom@ola.example.com", "Tom-pass-2024"));
        ProfileRun.tapTab(p.findViewById(R.id.profil_tab), "Album");
        AppRun.waitFor("the album", () -> ((GridView) p.findViewById(R.id.gridView)).getCount() == 5);
        GridView grid = (GridView) p.findViewById(R.id.gridView);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        AlbumImageActivity_ viewer = start(p, AlbumImageActivity_.class);
        // current_item and nb_item are joined with no separator, so nb_item carries the slash. The
        // viewer counts three items where the grid has five; the next test shows items 3 and 4
        // open nothing.
        assertEquals("1/3", text(viewer.getWindow().getDecorView(), R.id.current_item) + text(viewer.getWindow().getDecorView(), R.id.nb_item));
        ViewPager pages = (ViewPager) viewer.findViewById(R.id.galleryPager);
        // Jumps without animation, so the page changes at once.
        pages.setCurrentItem(2, false);
        AppRun.waitFor("the last page", () -> "3".equals(text(viewer.getWindow().getDecorView(), R.id.current_item)));
        // Pages beyond the offscreen limit from the current one are removed; on the last page only
        // the current page and those within the limit before it remain.
        assertEquals("the first page is gone", pages.getOffscreenPageLimit() + 1, pages.getChildCount());
        // Back to the photo, so the share below goes through the image path.
        pages.setCurrentItem(0, false);

        ((Toolbar) viewer.findViewById(R.id.backToolbar)).getMenu().performIdentifierAction(R.id.menu_item_share, 0);
        // The image share finishes after a delay, so the clock is advanced; peek leaves the intent
        // in place for the next line to take.
        ProfileRun.waitWithClock("the share chooser", () -> Shadows.shadowOf(viewer).peekNextStartedActivity() != null);
        Intent send = Shadows.shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
    }

    @Test
    public void theAlbumMarksPendingAndRefusedMediaAndEachKindOpensAndSharesItsWay() {
        ProfileContainerActivity_ p = ProfileRun.openProfile(ProfileRun.login("tom@ola.example.com", "Tom-pass-2024"));
        ProfileRun.tapTab(p.findViewById(R.id.profil_tab), "Album");
        AppRun.waitFor("the album", () -> ((GridView) p.findViewById(R.id.gridView)).getCount() == 5);
        GridView grid = (GridView) p.findViewById(R.id.gridView);
        // The first item is an accepted photo, so its overlay is invisible.
        assertEquals(View.INVISIBLE, grid.getChildAt(0).findViewById(R.id.overlay).getVisibility());
        assertEquals("En cours de validation", text(grid.getChildAt(3), R.id.overlay_text_1) + " " + text(grid.getChildAt(3), R.id.overlay_text_2));
        assertEquals("Refusée", text(grid.getChildAt(4), R.id.overlay_text_1));
        grid.performItemClick(grid.getChildAt(3), 3, 0);
        grid.performItemClick(grid.getChildAt(4), 4, 0);
        // Items 3 and 4 are pending and refused: their clicks start nothing, so the next started
        // activity is null.
        assertNull(Shadows.shadowOf(p).getNextStartedActivity());
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        // The video item opens its web page directly instead of the viewer.
        assertEquals("https://www.youtube.com/watch?v=standin901", Shadows.shadowOf(p).getNextStartedActivity().getDataString());

        grid.performItemClick(grid.getChildAt(2), 2, 0);
        AlbumImageActivity_ viewer = start(p, AlbumImageActivity_.class);
        // The audio item opens the viewer on its own page, the last of three.
        assertEquals("3/3", text(viewer.getWindow().getDecorView(), R.id.current_item) + text(viewer.getWindow().getDecorView(), R.id.nb_item));
        assertEquals("https://assets.app.example/gallery/captations/902.m4a", sharedText(viewer));
        // Registers a playable source of 1000 ms with no preparation delay for the audio URL, so
        // the player the viewer builds can prepare under Robolectric before play is tapped.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://assets.app.example/gallery/captations/902.m4a"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ViewPager pages = (ViewPager) viewer.findViewById(R.id.galleryPager);
        // Pager children are not in page order, so the audio page is found by the MediaDto in its
        // tag; if none matches, play stays null and the click throws.
        View play = null;
        for (int k = 0; k < pages.getChildCount(); k++)
            if (((MediaDto) pages.getChildAt(k).getTag()).getType() == MediaType.AUDIO) play = pages.getChildAt(k).findViewById(R.id.playSon);
        play.performClick();
        // The play button hides while the sound plays.
        assertEquals(View.GONE, play.getVisibility());
        pages.setCurrentItem(1, false);
        AppRun.waitFor("the video page", () -> "2".equals(text(viewer.getWindow().getDecorView(), R.id.current_item)));
        // Leaving the audio page stops the sound and shows the button again.
        assertEquals("the sound stops", View.VISIBLE, play.getVisibility());
        assertEquals("https://www.youtube.com/watch?v=standin901", sharedText(viewer));
        // The video page's icon starts an ACTION_VIEW.
        viewer.findViewById(R.id.youtubeIcon).performClick();
        assertEquals(Intent.ACTION_VIEW, Shadows.shadowOf(viewer).getNextStartedActivity().getAction());
    }

    /** The viewer's share menu, then the text of the ACTION_SEND in the chooser. */
    private static String sharedText(AlbumImageActivity_ viewer) {
        ((Toolbar) viewer.findViewById(R.id.backToolbar)).getMenu().performIdentifierAction(R.id.menu_item_share, 0);
        // The share menu starts a chooser, and the ACTION_SEND is its EXTRA_INTENT;
        // getNextStartedActivity removes it, so each call reads a new share.
        Intent send = Shadows.shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    /** The profile left before its statistics come: they are dropped without a crash. */
    @Test
    public void theProfileLeftBeforeItsStatisticsCome() {
        // The profile intent is taken before the activity is built, so the helper can close it
        // before its answers arrive.
        MainActivity_ main = ProfileRun.login("karim@ola.example.com", "Karim-pass-2024");
        main.findViewById(R.id.profilButton).performClick();
        AppRun.closeBeforeTheAnswers(ProfileContainerActivity_.class, Shadows.shadowOf(main).getNextStartedActivity(),
                p -> AppRun.waitFor("the profile cards", () -> p.findViewById(R.id.tiles_container) != null));
        // The statistics request did go out, so the test covers an answer that came after the
        // close rather than one that was never asked for.
        assertTrue(StandIn.requests().stream().anyMatch(r -> r.contains("/stats/joueur")));
    }

    @Test
    public void aRetailerSeesHisSponsorshipInsteadOfATeam() {
        // ProfileRun.login would launch right after storing the session; here the retailer's first
        // password is registered in between.
        AppRun.storeSession("detaillant42@ola.example.com", "Provisoire-42");
        InscriptionDetaillantDto password = new InscriptionDetaillantDto(); // chosen at an earlier start (the retailer's first password)
        password.setEmail("marc.dupont@orange.fr");
        password.setMotDePasse("Marc-pass-2024");
        password.setConfirmMotDePasse("Marc-pass-2024");
        // Uses the app's own user client, so the server state matches a retailer who has already
        // chosen a password.
        assertTrue(ResponseUtils.isOk(new UserApiImpl(AppRun.context()).registerDetaillant(password)));
        MainActivity_ main = AppRun.launch();
        // The same wait ProfileRun.login uses after launching.
        AppRun.waitFor("the dashboard", () -> AppRun.shown(main, R.id.frameActivity) instanceof DashboardFragmentImpl);

        ProfileContainerActivity_ p = ProfileRun.openProfile(main);
        // A retailer's header shows a sponsorship count instead of the team block, and the team
        // card is hidden.
        assertEquals(View.VISIBLE, p.findViewById(R.id.profil_parrainage).getVisibility());
        assertEquals("3", info(p, R.id.profil_parrainage));
        assertEquals(View.GONE, p.findViewById(R.id.profil_equipeInfos_container).getVisibility());
        assertEquals(View.GONE, p.findViewById(R.id.equipe_card).getVisibility());
        View sponsorship = p.findViewById(R.id.parrainages_card);
        assertEquals(View.VISIBLE, sponsorship.getVisibility());
        // The retailer code is drawn with a space between its characters.
        assertEquals("D E T 4 2", text(sponsorship, R.id.codeDetaillantView));
        assertEquals("0 joueurs parrainés", text(sponsorship, R.id.nbJoueursParrainesView));
    }
}
