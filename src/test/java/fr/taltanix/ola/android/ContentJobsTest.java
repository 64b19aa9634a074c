/*
 * Drives the content screens end to end under Robolectric. Each test starts MainActivity_ through
 * ContentRun.start and taps a drawer entry, which yields the Intent that entry would start. It
 * then builds the target activity from that intent with ContentRun.open and checks list rows,
 * pager pages, loaded web addresses and the intents that clicks start. List data and article text
 * arrive after the screen is created, so the tests wait with ContentRun.waitFor or ContentRun.idle
 * before reading. The card and article helpers find a view by content description or by title, and
 * ContentRulesTest reuses article.
 */
package fr.taltanix.ola.android;

import static fr.taltanix.ola.android.ContentRun.KARIM;
import static fr.taltanix.ola.android.ContentRun.KARIM_PASS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import fr.taltanix.ola.android.activity.about.AboutActivity_;
import fr.taltanix.ola.android.activity.about.AboutMentionsLegalesFragment;
import fr.taltanix.ola.android.activity.about.AboutReglementFragment;
import fr.taltanix.ola.android.activity.about.FaqFragment;
import fr.taltanix.ola.android.activity.actualites.ActualiteDetailsFragment;
import fr.taltanix.ola.android.activity.actualites.ActualitesActivity_;
import fr.taltanix.ola.android.activity.actualites.ActualitesListFragment;
import fr.taltanix.ola.android.activity.album.AlbumImageActivity_;
import fr.taltanix.ola.android.activity.classement.ClassementActivity_;
import fr.taltanix.ola.android.activity.classement.ClassementPlayerFragment;
import fr.taltanix.ola.android.activity.classement.ClassementTeamFragment;
import fr.taltanix.ola.android.activity.contact.ContactActivityWebView_;
import fr.taltanix.ola.android.activity.evenement.ArticleDetailFragment;
import fr.taltanix.ola.android.activity.evenement.EvenementActivity_;
import fr.taltanix.ola.android.activity.olafdj.ArticleWebFragment;
import fr.taltanix.ola.android.activity.olafdj.OlaFdjActivity_;
import fr.taltanix.ola.android.activity.webview.OlaWebView_;
import standin.StandIn;

/**
 * The content screens from the app's start (the launcher MainActivity_), against the server
 * stand-in, through the drawer, the dashboard and the screens' own lists, tabs and buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentJobsTest {

    /** The player and team rankings, each with the user's own row highlighted. */
    @Test
    public void rankingsShowThePlayersAndTheTeamsWithTheUsersOwnRows() {
        // Starts signed in with the credential constants from ContentRun; the tests that pass null
        // for both start without them.
        MainActivity_ main = ContentRun.start(KARIM, KARIM_PASS);
        // tapMenu returns the drawer entry's Intent rather than a screen; open builds the activity
        // from it, so the screen under test is separate from main.
        ClassementActivity_ screen = ContentRun.open(ClassementActivity_.class, ContentRun.tapMenu(main, R.string.menu_classements));

        // view returns the root view of the given fragment class, and the ranking list is looked
        // up inside it.
        ListView players = (ListView) ContentRun.view(screen, ClassementPlayerFragment.class).findViewById(R.id.classement_list_view);
        // rows gives the first six rows, each as the list of its texts in order, here position,
        // name and a number.
        List<List<String>> rows = ContentRun.rows(players, 6);
        assertEquals(Arrays.asList("1", "Karim B.", "15"), rows.get(0));
        assertEquals(Arrays.asList("2", "Julie P.", "10"), rows.get(1));
        assertEquals(6, rows.size());
        // Row 0 is the signed-in user's own row, and row 1 is checked as not highlighted, so the
        // highlight cannot simply be on every row.
        assertTrue(ContentRun.highlighted(players, 0));
        assertFalse(ContentRun.highlighted(players, 1));
        // The avatar image cannot be compared directly, so the test checks that its address
        // appears among the requests StandIn has recorded; waitFor polls the condition and uses
        // the label when it gives up.
        ContentRun.waitFor("Karim's avatar", () -> StandIn.requests().contains("GET assets.app.example/72/maillots/maillot_2_1.png"));

        // Tapping tab 1 must move the pager to its second page; the next line checks that the tab
        // drives the pager.
        ContentRun.tapTab(screen.findViewById(R.id.classement_tab), 1);
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.classement_pager)).getCurrentItem());
        ListView teams = (ListView) ContentRun.view(screen, ClassementTeamFragment.class).findViewById(R.id.classement_list_view);
        rows = ContentRun.rows(teams, 2);
        // Team rows have four texts where player rows have three.
        assertEquals(Arrays.asList("1", "Les Aigles", "3", "33"), rows.get(0));
        assertEquals(Arrays.asList("2", "Les Lions", "1", "4"), rows.get(1));
        assertTrue(ContentRun.highlighted(teams, 0));
        assertFalse(ContentRun.highlighted(teams, 1));
    }

    /** Rankings left before their answers come: the answers are dropped without a crash. */
    @Test
    public void rankingsLeftBeforeTheirAnswersCome() {
        MainActivity_ main = ContentRun.start(KARIM, KARIM_PASS);
        // closeBeforeTheAnswers opens the screen and runs the lambda. Touching both fragments
        // there makes each one send its request, and the screen is closed before the answers are
        // handled.
        AppRun.closeBeforeTheAnswers(ClassementActivity_.class, ContentRun.tapMenu(main, R.string.menu_classements), screen -> {
            ContentRun.view(screen, ClassementPlayerFragment.class);
            ContentRun.view(screen, ClassementTeamFragment.class);
        });
        // The team request was sent, so the second fragment was created and its answer came after
        // the screen had closed.
        assertTrue(StandIn.requests().contains("GET api.example/classements/equipe"));
    }

    /** The news list, an item's detail, and the dashboard's news card opening on its item. */
    @Test
    public void newsListDetailAndTheDashboardsCard() {
        MainActivity_ main = ContentRun.start(KARIM, KARIM_PASS);
        ActualitesActivity_ news = ContentRun.open(ActualitesActivity_.class, ContentRun.tapMenu(main, R.string.menu_actualites));
        ListView list = (ListView) ContentRun.view(news, ActualitesListFragment.class).findViewById(R.id.actualitesList);
        List<List<String>> rows = ContentRun.rows(list, 3);
        assertEquals(Arrays.asList("La tournée passe par Lyon", "Nouveau jeu : Tirs au but", "Le ballon solidaire a récolté 12 500 €"),
                Arrays.asList(rows.get(0).get(1), rows.get(1).get(1), rows.get(2).get(1)));

        // Clicks the third item (position 2, id 0); the detail fragment is the pager's second
        // page.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 0);
        View detail = ContentRun.view(news, ActualiteDetailsFragment.class);
        // The detail text is filled after the click, so the test waits until the title is no
        // longer empty.
        ContentRun.waitFor("the news item", () -> !ContentRun.text(detail, R.id.actuTitre).isEmpty());
        assertEquals(1, ((ViewPager) news.findViewById(R.id.actualites_pager)).getCurrentItem());
        assertEquals("Le ballon solidaire a récolté 12 500 €", ContentRun.text(detail, R.id.actuTitre));
        assertEquals("Merci à tous les joueurs.", ContentRun.text(detail, R.id.actuChapeau));
        assertEquals("Grâce à vos points, les associations partenaires reçoivent 12 500 €.", ContentRun.text(detail, R.id.actuContenu));
        // Only the end of the info line is checked; its start is not asserted.
        assertTrue(ContentRun.text(detail, R.id.actuInfos).endsWith(" - La rédaction"));

        // The dashboard's news card: its second page opens the news screen on that item alone.
        View cards = main.findViewById(R.id.dashboard_actualites);
        // The dashboard cards fill in later, so the test waits until one of the expected titles is
        // among their texts.
        ContentRun.waitFor("the news cards", () -> ContentRun.texts(cards).contains("Nouveau jeu : Tirs au but"));
        // Positions count from zero, so "1" is the second card page.
        View second = card(cards, "1");
        second.performClick();
        // getNextStartedActivity hands back the intent the click started, and the next line turns
        // it into a new news activity.
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActualitesActivity_ one = ContentRun.open(ActualitesActivity_.class, intent);
        View oneDetail = ContentRun.view(one, ActualiteDetailsFragment.class);
        ContentRun.waitFor("the news item", () -> !ContentRun.text(oneDetail, R.id.actuTitre).isEmpty());
        assertEquals("Nouveau jeu : Tirs au but", ContentRun.text(oneDetail, R.id.actuTitre));
        // A pager with a single page shows that the screen opened on that item alone, not on the
        // whole list.
        assertEquals(1, ((ViewPager) one.findViewById(R.id.actualites_pager)).getAdapter().getCount());
    }

    /** A page of a carrousel card: the adapter labels each page with its position. */
    private static View card(View root, String position) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // Android matches descendants whose content description contains the text, ignoring case,
        // and the first match is returned.
        root.findViewsWithText(found, position, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertFalse("no card " + position, found.isEmpty());
        return found.get(0);
    }

    /** The event list with its header and pot, an event's article and media, the media viewer. */
    @Test
    public void eventsListArticleMediaAndViewer() {
        // No credentials are passed, so the event screens are checked without a signed-in user.
        MainActivity_ main = ContentRun.start(null, null);
        EvenementActivity_ screen = ContentRun.open(EvenementActivity_.class, ContentRun.tapMenu(main, R.string.menu_evenements));
        ListView list = (ListView) screen.findViewById(R.id.evenementList);
        // Row 0 is a header holding seven texts (intro, pot label and amount, next-event block),
        // and rows 1 and 2 are the events themselves.
        List<List<String>> rows = ContentRun.rows(list, 3);
        assertEquals(Arrays.asList("Le ballon solidaire fait le tour de France des stades.", "Cagnotte", "12 500", "Prochain événement",
                "Prochaine étape : Marseille", "08/06/2024", "Le 8 juin au Vieux-Port."), rows.get(0));
        assertEquals(Arrays.asList("12/04/2024", "Étape de Lille", "Le ballon a rassemblé 2 000 supporters."), rows.get(1));
        assertEquals(Arrays.asList("26/04/2024", "Étape de Bordeaux", "Une journée sous le soleil."), rows.get(2));

        // List position 1 is the first event after the header. It moves the outer pager to page 1
        // and leaves detailPager on article 0, so the header shifts list positions by one.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        // The page switch needs time to finish before the current items are read.
        ContentRun.idle(400);
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(0, ((ViewPager) screen.findViewById(R.id.detailPager)).getCurrentItem());
        View lille = article(screen, "Étape de Lille");
        AdapterView<?> medias = (AdapterView<?>) lille.findViewById(R.id.gridView);
        // The media grid fills after the article loads, so the test waits for both of its items.
        ContentRun.waitFor("the article's text and media", () -> medias.getAdapter().getCount() == 2);
        assertEquals("Deux mille supporters ont signé le ballon au stade de Lille.", ContentRun.text(lille, R.id.descriptionView));

        // The first media opens AlbumImageActivity_ with the counter "1" and "/2": position 0 is
        // shown as item 1 of 2.
        medias.performItemClick(medias.getAdapter().getView(0, null, medias), 0, 0);
        AlbumImageActivity_ viewer = ContentRun.open(AlbumImageActivity_.class, shadowOf(screen).getNextStartedActivity());
        assertEquals("1", ContentRun.text(viewer.getWindow().getDecorView(), R.id.current_item));
        assertEquals("/2", ContentRun.text(viewer.getWindow().getDecorView(), R.id.nb_item));
        assertEquals(2, ((ViewPager) viewer.findViewById(R.id.galleryPager)).getAdapter().getCount());
    }

    /** After a rotation on an article, the restored article shows its text and the arrows move the pages. */
    @Test
    public void eventsArticleAfterRotation() {
        MainActivity_ main = ContentRun.start(null, null);
        // The activity is built with its own controller instead of ContentRun.open so that
        // recreate can be called on it below.
        ActivityController<EvenementActivity_> c = Robolectric.buildActivity(EvenementActivity_.class,
                ContentRun.tapMenu(main, R.string.menu_evenements)).setup();
        ListView list = (ListView) c.get().findViewById(R.id.evenementList);
        // The rows call only waits for the list to fill before the click.
        ContentRun.rows(list, 3);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        ContentRun.idle(400);
        // Waits for the article page to exist before recreating, so that the restored state
        // includes an open article.
        article(c.get(), "Étape de Lille");

        // recreate destroys and rebuilds the activity as a configuration change does, so the
        // screen is a new instance and the article view must be looked up again.
        EvenementActivity_ screen = c.recreate().get();
        View lille = article(screen, "Étape de Lille");
        ContentRun.waitFor("the article's text", () -> ContentRun.text(lille, R.id.descriptionView)
                .equals("Deux mille supporters ont signé le ballon au stade de Lille."));
        // The next arrow moves detailPager from article 0 to article 1.
        lille.findViewById(R.id.nextBtn).performClick();
        ContentRun.idle(400);
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.detailPager)).getCurrentItem());
    }

    /** The view of the event article page whose title is that. */
    static View article(EvenementActivity_ screen, String title) {
        // Waits until some ArticleDetailFragment has that title in nomVilleView, then searches
        // again with the same test to return it, because waitFor only gives back whether the
        // condition held.
        ContentRun.waitFor(title, () -> ContentRun.fragment(screen, ArticleDetailFragment.class,
                f -> title.equals(ContentRun.text(f.getView(), R.id.nomVilleView))) != null);
        return ContentRun.fragment(screen, ArticleDetailFragment.class, f -> title.equals(ContentRun.text(f.getView(), R.id.nomVilleView))).getView();
    }

    /** The four OlaFdj article cards, then an article's page. */
    @Test
    public void olaFdjCardsThenTheArticlePage() {
        MainActivity_ main = ContentRun.start(null, null);
        OlaFdjActivity_ screen = ContentRun.open(OlaFdjActivity_.class, ContentRun.tapMenu(main, R.string.menu_la_ola_fdj));
        // The first card holds exactly two texts, its title and its standfirst from the string
        // resources.
        assertEquals(Arrays.asList(screen.getString(R.string.article_fdj_1_titre), screen.getString(R.string.article_fdj_1_chapeau)),
                ContentRun.texts(screen.findViewById(R.id.articleFdj1)));
        assertEquals(screen.getString(R.string.article_fdj_4_titre), ContentRun.texts(screen.findViewById(R.id.articleFdj4)).get(0));

        // The third card opens the pager's second page, whose web fragment loads the third
        // article's asset page.
        screen.findViewById(R.id.articleFdj3).performClick();
        ContentRun.idle(400);
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.olafdjPager)).getCurrentItem());
        assertEquals("file:///android_asset/content/article_fdj_3.html",
                ContentRun.loaded(ContentRun.view(screen, ArticleWebFragment.class).findViewById(R.id.webView)));
    }

    /** Legal notices, the rules page, the FAQ pages, back closing the FAQ page first. */
    @Test
    public void aboutLegalNoticesRulesAndFaq() {
        MainActivity_ main = ContentRun.start(KARIM, KARIM_PASS);
        AboutActivity_ screen = ContentRun.open(AboutActivity_.class, ContentRun.tapMenu(main, R.string.menu_a_propos));

        // Each legal notice row holds one text.
        ListView mentions = (ListView) ContentRun.view(screen, AboutMentionsLegalesFragment.class).findViewById(R.id.listViewMentionsLegales);
        assertEquals(Arrays.asList(Arrays.asList("Données personnelles"), Arrays.asList("Editeur"), Arrays.asList("Cookies"),
                Arrays.asList("Avertissement")), ContentRun.rows(mentions, 4));
        // rows reads texts through the adapter, but getChildAt needs the rows laid out, so the
        // test waits for four children.
        ContentRun.waitFor("the notices' rows", () -> mentions.getChildCount() == 4);
        View second = mentions.getChildAt(1);
        // Each row's web view has loaded its page before the row is tapped; the second row loads
        // mention_2.html.
        assertEquals("file:///android_asset/content/mention_2.html", ContentRun.loaded(second.findViewById(R.id.textMentions)));
        // Tapping the row (position 1, id 1) makes its text web view visible.
        mentions.performItemClick(second, 1, 1);
        assertEquals(View.VISIBLE, second.findViewById(R.id.textMentions).getVisibility());

        ContentRun.tapTab(screen.findViewById(R.id.about_tab), 1);
        // The rules web view loads after the tab switch, so the test waits until it reports a
        // loaded address.
        View rules = ContentRun.view(screen, AboutReglementFragment.class).findViewById(R.id.webview);
        ContentRun.waitFor("the rules page", () -> ContentRun.loaded(rules) != null);
        assertEquals("https://assets.gamesapp.example/reglements/Reglement_Mobile.html", ContentRun.loaded(rules));

        ContentRun.tapTab(screen.findViewById(R.id.about_tab), 2);
        View faq = ContentRun.view(screen, FaqFragment.class);
        ListView questions = (ListView) faq.findViewById(R.id.listViewQuestion);
        // The FAQ list has seven questions, and the fourth (index 3) is the team question.
        assertEquals(Arrays.asList("Jouer en équipe"), ContentRun.rows(questions, 7).get(3));
        // Clicking a question opens its detail view inside the same FAQ fragment rather than a new
        // screen.
        questions.performItemClick(questions.getAdapter().getView(3, null, questions), 3, 2);
        ContentRun.idle(400);
        View page = faq.findViewById(R.id.detail);
        assertEquals("file:///android_asset/content/equipe.html", ContentRun.loaded(page));
        assertEquals(View.VISIBLE, page.getVisibility());

        // The first back only hides the FAQ detail and keeps the activity; the second back
        // finishes it, so the order of the checks matters.
        screen.onBackPressed();
        assertEquals(View.GONE, page.getVisibility());
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    /** The contact form page. */
    @Test
    public void contactShowsTheWebForm() {
        MainActivity_ main = ContentRun.start(null, null);
        ContactActivityWebView_ screen = ContentRun.open(ContactActivityWebView_.class, ContentRun.tapMenu(main, R.string.menu_contact));
        // The toolbar title is read from the decor view, where the toolbar text lives.
        assertEquals(screen.getString(R.string.contact_titre), ContentRun.text(screen.getWindow().getDecorView(), R.id.backToolbarText));
        assertEquals("https://www.games-operator.example/infos/formulaire/contact/rubrique/447/sousRubrique/556",
                ContentRun.loaded(screen.findViewById(R.id.contact_webview)));
    }

    /** The dashboard footer's notice opens the in-app web page on its link; Quitter closes it. */
    @Test
    public void footerOpensTheWebPageWhichClosesOnQuit() {
        MainActivity_ main = ContentRun.start(KARIM, KARIM_PASS);
        // The footer view may not exist yet, so the test checks that it exists before comparing
        // its text.
        ContentRun.waitFor("the footer", () -> main.findViewById(R.id.reglementTextView) != null
                && ContentRun.text(main.findViewById(android.R.id.content), R.id.reglementTextView).equals("Voir le règlement du jeu"));

        // The footer band starts OlaWebView_ on the general rules page, and its Quitter button
        // finishes that page.
        main.findViewById(R.id.bandeauMentions).performClick();
        OlaWebView_ page = ContentRun.open(OlaWebView_.class, shadowOf(main).getNextStartedActivity());
        assertEquals("https://assets.gamesapp.example/reglements/Reglement_Mobile.html", ContentRun.loaded(page.findViewById(R.id.webView)));
        View quit = page.findViewById(R.id.quitterButton);
        assertEquals(View.VISIBLE, quit.getVisibility());
        quit.performClick();
        assertTrue(page.isFinishing());

        // The footer's rules text opens AboutActivity_ instead, so the check compares the started
        // intent's class name.
        main.findViewById(R.id.reglementTextView).performClick();
        assertEquals(AboutActivity_.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
