/*
 * Drives MainActivity_ through HomeRun to check the logged-in dashboard: the footer, the game of
 * the week, the game waves, the news carousel, and which screen each click opens. Every test
 * starts from HomeRun.fresh. Each one polls with AppRun.waitFor until DashboardFragmentImpl is
 * shown before looking up any view, and calls HomeRun.settle before reading measured or rebuilt
 * views. The second test takes the activity through a pause, stop, start and resume cycle, and
 * expects a new fragment instance showing the same content.
 */
package fr.taltanix.ola.android.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import fr.taltanix.ola.android.AppRun;
import fr.taltanix.ola.android.MainActivity_;
import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.activity.about.AboutActivity_;
import fr.taltanix.ola.android.activity.actualites.ActualitesActivity_;
import fr.taltanix.ola.android.activity.dashboard.DashboardFragmentImpl;
import fr.taltanix.ola.android.activity.jeux.PreambuleJeuActivity_;
import fr.taltanix.ola.android.activity.webview.OlaWebView_;

/** The dashboard, home of a logged-in player. */
@RunWith(RobolectricTestRunner.class)
public class DashboardJobTest {

    @Before
    public void fresh() throws Exception {
        // Resets state before each test so nothing carries over between them.
        HomeRun.fresh();
    }

    @Test
    public void theDashboardShowsTheGamesTheNewsAndTheFooterAndOpensThem() throws Exception {
        MainActivity_ main = HomeRun.login("julie@ola.example.com", "Julie-pass-2024");
        AppRun.waitFor("the dashboard", () -> HomeRun.shown(main) instanceof DashboardFragmentImpl);
        // from GET /footers: the rules line and the rotating mentions
        List<String> mentions = List.of("Jouer comporte des risques.", "Appelez le 09 74 75 13 13.", "Appel non surtaxé.");
        // The footer's TextSwitcher rotates, so any of the three mentions is accepted; the null
        // check covers a footer not yet inflated.
        AppRun.waitFor("the footer", () -> main.findViewById(R.id.bandeauFooter) != null && mentions.contains(
                ((TextView) ((TextSwitcher) main.findViewById(R.id.bandeauFooter)).getCurrentView()).getText().toString()));
        assertEquals("Voir le règlement du jeu", HomeRun.text(main, R.id.reglementTextView));
        // Lets layout run so the logo has a measured height above zero.
        HomeRun.settle();
        View home = HomeRun.shown(main).getView();
        ImageView logo = home.findViewById(R.id.logoOla);
        assertTrue(logo.getDrawable() != null && logo.getHeight() > 0);

        // from GET /api/dashboard: the game of the week, the waves (the last one first), the news
        View week = home.findViewById(R.id.game_of_week);
        assertEquals("Le pendu du supporter", HomeRun.text(week, R.id.card_title));
        View waves = home.findViewById(R.id.gameWaves);
        ViewGroup badges = (ViewGroup) waves.findViewById(R.id.component_vague_jeux_badge_container);
        // The last wave is shown first, with its three badges in order.
        assertEquals("2ème vague : Les défis des supporters", HomeRun.text(waves, R.id.component_vague_jeux_title));
        assertEquals(List.of("Selfoot", "Chante ton équipe", "Le geste technique"), HomeRun.texts(badges));
        ViewGroup steps = (ViewGroup) waves.findViewById(R.id.component_vague_jeux_paging_container);
        View one = steps.getChildAt(0);
        // An ACTION_UP at the horizontal centre of the first paging dot (y = 1) switches the card
        // to the first wave and its badges.
        steps.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, one.getX() + one.getWidth() / 2f, 1, 0));
        assertEquals("1ère vague : Les jeux de la semaine", HomeRun.text(waves, R.id.component_vague_jeux_title));
        assertEquals(List.of("Le pendu du supporter", "Vrai ou faux ?", "Tirs au but"), HomeRun.texts(badges));
        // Finds the carousel page whose title matches, wherever it sits in the pager.
        View lyon = HomeRun.page(home.findViewById(R.id.dashboard_actualites).findViewById(R.id.card_pager),
                R.id.render_card_carrousel_title, "La tournée passe par Lyon");
        assertEquals("Le 10 May 2024", HomeRun.text(lyon, R.id.render_card_carrousel_date));

        // After the switch the third badge is "Tirs au but", which starts the preamble for game 6.
        badges.getChildAt(2).performClick();
        assertEquals(6, HomeRun.started(main, PreambuleJeuActivity_.class).getIntExtra("identifiantJeu", 0));
        week.performClick();
        assertEquals(1, HomeRun.started(main, PreambuleJeuActivity_.class).getIntExtra("identifiantJeu", 0));
        lyon.performClick();
        // Each click is checked through the intent it started and the extra it carries: game 1 for
        // the week card, news 1 for the Lyon page.
        assertEquals(1, HomeRun.started(main, ActualitesActivity_.class).getIntExtra("idActualite", 0));
        main.findViewById(R.id.reglementTextView).performClick();
        HomeRun.started(main, AboutActivity_.class);
        main.findViewById(R.id.bandeauMentions).performClick();
        // The mentions banner opens the rules page in the in-app web view, with the closable flag
        // set.
        Intent web = HomeRun.started(main, OlaWebView_.class);
        assertEquals("https://assets.gamesapp.example/reglements/Reglement_Mobile.html", web.getStringExtra("url"));
        assertTrue(web.getBooleanExtra("closable", false));
    }

    @Test
    public void backFromAnotherScreenTheDashboardIsBuiltAgainFromTheCache() throws Exception {
        // Stores a session instead of logging in through the UI, so the test keeps the
        // ActivityController and can drive the lifecycle.
        AppRun.storeSession("julie@ola.example.com", "Julie-pass-2024");
        ActivityController<MainActivity_> launcher = HomeRun.launcher();
        MainActivity_ main = launcher.get();
        AppRun.waitFor("the dashboard", () -> HomeRun.shown(main) instanceof DashboardFragmentImpl);
        HomeRun.settle();
        // Kept to prove below that the cycle replaced the fragment.
        Object first = HomeRun.shown(main);

        launcher.pause().stop().start().resume();
        HomeRun.settle();
        // A different fragment instance, yet the same game title and rules line are shown again.
        assertTrue(HomeRun.shown(main) instanceof DashboardFragmentImpl && HomeRun.shown(main) != first);
        assertEquals("Le pendu du supporter", HomeRun.text(main, R.id.card_title));
        assertEquals("Voir le règlement du jeu", HomeRun.text(main, R.id.reglementTextView));
    }
}
