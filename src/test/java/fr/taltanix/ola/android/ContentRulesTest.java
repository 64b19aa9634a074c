/*
 * Checks the branches the content screens depend on: which ranking and rules page each user type
 * gets, ranking caching and pull-to-refresh, back handling on pagers, and the event article
 * buttons and video links. Most tests start through ContentRun.start, while the deep-link test
 * prepares AppRun's server and stored session itself and launches MainActivity_ on a URI. The
 * rulesPage helper repeats one About-screen path for each login, and the event test reuses
 * ContentJobsTest.article to find pages by title.
 */
package fr.taltanix.ola.android;

import static fr.taltanix.ola.android.ContentRun.KARIM;
import static fr.taltanix.ola.android.ContentRun.KARIM_PASS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fr.taltanix.ola.android.activity.about.AboutActivity_;
import fr.taltanix.ola.android.activity.about.AboutReglementFragment;
import fr.taltanix.ola.android.activity.actualites.ActualiteDetailsFragment;
import fr.taltanix.ola.android.activity.actualites.ActualitesActivity_;
import fr.taltanix.ola.android.activity.actualites.ActualitesListFragment;
import fr.taltanix.ola.android.activity.classement.ClassementActivity_;
import fr.taltanix.ola.android.activity.classement.ClassementPlayerFragment;
import fr.taltanix.ola.android.activity.classement.ClassementTabsFragment;
import fr.taltanix.ola.android.activity.dashboard.DashboardFragmentImpl;
import fr.taltanix.ola.android.activity.evenement.EvenementActivity_;
import fr.taltanix.ola.android.activity.olafdj.OlaFdjActivity_;
import fr.taltanix.ola.android.dto.jeux.ParticipationGameplayDto;
import fr.taltanix.ola.android.jeux.JeuxServiceImpl;

/** The rules and branches that the content jobs rest on: user types, cache and refresh, back, buttons. */
@RunWith(RobolectricTestRunner.class)
public class ContentRulesTest {

    /**
     * The player ranking is the user's category; staff and retailers see no team tab. Also the
     * deep link's ranking inside MainActivity, which hides the profile button until the user leaves it.
     */
    @Test
    public void rankingsFollowTheUsersType() {
        // The server is reset and a session stored before launching, so the app starts already
        // signed in with this account.
        AppRun.freshServer();
        AppRun.storeSession("sophie@ola.example.com", "Sophie-pass-2024");
        MainActivity_ main = AppRun.launch(Uri.parse("ola://classement"));
        ContentRun.waitFor("the ranking", () -> AppRun.shown(main, R.id.frameActivity) instanceof ClassementTabsFragment);
        ListView rows = (ListView) ContentRun.view(main, ClassementPlayerFragment.class).findViewById(R.id.classement_list_view);
        // This account, whose rules page below is the staff one, sees a single-row ranking of its
        // own category.
        assertEquals(Collections.singletonList(Arrays.asList("1", "Sophie B.", "12")), ContentRun.rows(rows, 1));
        assertTrue(ContentRun.highlighted(rows, 0));
        // A pager of one page and a hidden tab bar mean that no team tab is shown for this user
        // type.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.classement_pager)).getAdapter().getCount());
        assertEquals(View.GONE, main.findViewById(R.id.classement_tab).getVisibility());
        // The profile button stays hidden while the deep-linked ranking fills the frame.
        assertEquals(View.GONE, main.findViewById(R.id.profilButton).getVisibility());
        // The drawer still marks Accueil: the user opens the rankings entry, comes back, then Accueil.
        ContentRun.tapMenu(main, R.string.menu_classements);
        ContentRun.tapMenu(main, R.string.menu_accueil);
        // Once the dashboard fragment replaces the ranking, the profile button is shown again.
        ContentRun.waitFor("the dashboard", () -> AppRun.shown(main, R.id.frameActivity) instanceof DashboardFragmentImpl);
        assertEquals(View.VISIBLE, main.findViewById(R.id.profilButton).getVisibility());

        // A retailer account reaches the ranking through the drawer and gets the same single page
        // with no team tab.
        MainActivity_ retailer = ContentRun.start("detaillant42@ola.example.com", "Provisoire-42");
        ClassementActivity_ screen = ContentRun.open(ClassementActivity_.class, ContentRun.tapMenu(retailer, R.string.menu_classements));
        rows = (ListView) ContentRun.view(screen, ClassementPlayerFragment.class).findViewById(R.id.classement_list_view);
        assertEquals(Collections.singletonList(Arrays.asList("1", "Marc D.", "6")), ContentRun.rows(rows, 1));
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.classement_pager)).getAdapter().getCount());
        assertEquals(View.GONE, screen.findViewById(R.id.classement_tab).getVisibility());
    }

    /** The ranking is kept an hour: a new screen shows the kept one, pulling the list asks again. */
    @Test
    public void rankingsComeFromTheCacheUntilPulled() {
        MainActivity_ main = ContentRun.start(KARIM, KARIM_PASS);
        Intent rankings = ContentRun.tapMenu(main, R.string.menu_classements);
        ClassementActivity_ first = ContentRun.open(ClassementActivity_.class, rankings);
        ListView rows = (ListView) ContentRun.view(first, ClassementPlayerFragment.class).findViewById(R.id.classement_list_view);
        assertEquals(Arrays.asList("1", "Karim B.", "15"), ContentRun.rows(rows, 6).get(0));

        // Karim scores 20 points at "Tirs au but" through the app's own game client.
        ParticipationGameplayDto play = new ParticipationGameplayDto();
        // Posting score 2000 for game 6 brings a gain of 20, sent straight through JeuxServiceImpl
        // so that the server-side ranking changes without any screen.
        play.setIdJeu(6);
        play.setStack("{\"score\":2000}");
        assertEquals(20, new JeuxServiceImpl(AppRun.context()).postGameplayParticipation(play).getBody().getGain());

        ContentRun.tapMenu(main, R.string.menu_accueil);
        ClassementActivity_ again = ContentRun.open(ClassementActivity_.class, ContentRun.tapMenu(main, R.string.menu_classements));
        View page = ContentRun.view(again, ClassementPlayerFragment.class);
        ListView kept = (ListView) page.findViewById(R.id.classement_list_view);
        // The new screen still shows 15 rather than 35, so the kept ranking is served instead of
        // asking the server again.
        assertEquals(Arrays.asList("1", "Karim B.", "15"), ContentRun.rows(kept, 6).get(0));

        // A pull asks again; the top row's third text becomes 35, the earlier 15 plus the 20 just
        // won.
        ContentRun.pull((SwipeRefreshLayout) page.findViewById(R.id.swipe));
        ContentRun.waitFor("the new ranking", () -> ContentRun.rows(kept, 6).get(0).get(2).equals("35"));
        assertTrue(ContentRun.highlighted(kept, 0));
        // The refresh spinner must have stopped once the answer has been shown.
        assertFalse(((SwipeRefreshLayout) page.findViewById(R.id.swipe)).isRefreshing());
    }

    /** The rules page is the staff's, the retailers' or, for players and when no profile loads, the general one. */
    @Test
    public void rulesPageFollowsTheUsersType() {
        // Three logins give three addresses: staff, retailer, and with no credentials the general
        // page.
        assertEquals("https://assets.gamesapp.example/reglements/Reglement_Mobile_Collaborateur.html",
                rulesPage("sophie@ola.example.com", "Sophie-pass-2024"));
        assertEquals("https://assets.gamesapp.example/reglements/Reglement_Mobile_Detaillant.html",
                rulesPage("detaillant42@ola.example.com", "Provisoire-42"));
        assertEquals("https://assets.gamesapp.example/reglements/Reglement_Mobile.html", rulesPage(null, null));
    }

    /**
     * Starts a fresh MainActivity_ for each login, opens About on its rules tab, waits until the
     * web view has loaded and returns the loaded address.
     */
    private static String rulesPage(String login, String password) {
        MainActivity_ main = ContentRun.start(login, password);
        AboutActivity_ about = ContentRun.open(AboutActivity_.class, ContentRun.tapMenu(main, R.string.menu_a_propos));
        ContentRun.tapTab(about.findViewById(R.id.about_tab), 1);
        View page = ContentRun.view(about, AboutReglementFragment.class).findViewById(R.id.webview);
        ContentRun.waitFor("the rules page", () -> ContentRun.loaded(page) != null);
        return ContentRun.loaded(page);
    }

    /** Back on a news item or an OlaFdj article goes back to the list or the cards; back there leaves. */
    @Test
    public void backFromAnItemReturnsToItsListFirst() {
        MainActivity_ main = ContentRun.start(KARIM, KARIM_PASS);
        ActualitesActivity_ news = ContentRun.open(ActualitesActivity_.class, ContentRun.tapMenu(main, R.string.menu_actualites));
        ListView list = (ListView) ContentRun.view(news, ActualitesListFragment.class).findViewById(R.id.actualitesList);
        ContentRun.rows(list, 3);
        // Opens the first news item (position 0), which is the pager's second page.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        View detail = ContentRun.view(news, ActualiteDetailsFragment.class);
        ContentRun.waitFor("the news item", () -> ContentRun.text(detail, R.id.actuTitre).equals("La tournée passe par Lyon"));
        ViewPager pages = (ViewPager) news.findViewById(R.id.actualites_pager);
        assertEquals(1, pages.getCurrentItem());
        // Back on the detail page returns the pager to the list and keeps the activity; only a
        // second back finishes it.
        news.onBackPressed();
        assertEquals(0, pages.getCurrentItem());
        assertFalse(news.isFinishing());
        news.onBackPressed();
        assertTrue(news.isFinishing());

        OlaFdjActivity_ ola = ContentRun.open(OlaFdjActivity_.class, ContentRun.tapMenu(main, R.string.menu_la_ola_fdj));
        // OlaFdj is driven by its own back button view instead of onBackPressed, with the same two
        // steps: cards first, then leaving.
        ola.findViewById(R.id.articleFdj2).performClick();
        ContentRun.idle(400);
        ViewPager olaPages = (ViewPager) ola.findViewById(R.id.olafdjPager);
        assertEquals(1, olaPages.getCurrentItem());
        ola.findViewById(R.id.backButton).performClick();
        assertEquals(0, olaPages.getCurrentItem());
        assertFalse(ola.isFinishing());
        ola.findViewById(R.id.backButton).performClick();
        assertTrue(ola.isFinishing());
    }

    /**
     * An event article's buttons go to the next and the previous article, back returns to the list,
     * and a video opens outside the app on its own address.
     */
    @Test
    public void eventArticlesButtonsBackAndVideos() {
        MainActivity_ main = ContentRun.start(null, null);
        EvenementActivity_ screen = ContentRun.open(EvenementActivity_.class, ContentRun.tapMenu(main, R.string.menu_evenements));
        ListView list = (ListView) screen.findViewById(R.id.evenementList);
        ContentRun.rows(list, 3);
        // List position 1 is the first event after the header, so detailPager starts on article 0.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        ContentRun.idle(400);
        ViewPager articles = (ViewPager) screen.findViewById(R.id.detailPager);
        View lille = ContentJobsTest.article(screen, "Étape de Lille");

        // next moves detailPager from 0 to 1, and previous on the second article brings it back to
        // 0.
        lille.findViewById(R.id.nextBtn).performClick();
        assertEquals(1, articles.getCurrentItem());
        View bordeaux = ContentJobsTest.article(screen, "Étape de Bordeaux");
        ContentRun.waitFor("Bordeaux's text", () -> ContentRun.text(bordeaux, R.id.descriptionView).equals("Le ballon solidaire a fait étape à Bordeaux."));
        bordeaux.findViewById(R.id.previousBtn).performClick();
        assertEquals(0, articles.getCurrentItem());

        // The first article's view is reused after paging back, and its grid's second item is a
        // video.
        AdapterView<?> medias = (AdapterView<?>) lille.findViewById(R.id.gridView);
        ContentRun.waitFor("Lille's media", () -> medias.getAdapter().getCount() == 2);
        // Tapping the video starts an ACTION_VIEW intent on the video's address instead of the
        // in-app image viewer.
        medias.performItemClick(medias.getAdapter().getView(1, null, medias), 1, 0);
        Intent video = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("https://www.youtube.com/watch?v=standin1102", video.getDataString());

        // The outer pager is still on the detail page, so back returns it to the list at page 0
        // without finishing the screen.
        ViewPager pages = (ViewPager) screen.findViewById(R.id.pager);
        assertEquals(1, pages.getCurrentItem());
        screen.onBackPressed();
        assertEquals(0, pages.getCurrentItem());
        assertFalse(screen.isFinishing());
    }
}
