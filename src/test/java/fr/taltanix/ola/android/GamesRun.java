package fr.taltanix.ola.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import fr.taltanix.ola.android.activity.dashboard.DashboardFragmentImpl;
import fr.taltanix.ola.android.activity.jeux.ListeJeuxActivity_;
import fr.taltanix.ola.android.activity.jeux.PreambuleJeuActivity_;
import fr.taltanix.ola.android.activity.quizz.pendu.QuizzPenduActivity_;
import fr.taltanix.ola.android.activity.quizz.tinder.QuizzTinderActivity_;
import fr.taltanix.ola.android.activity.quizz.tinder.QuizzTinderBase;
import fr.taltanix.ola.android.cache.CacheManagerImpl;
import fr.taltanix.ola.android.cache2.FileDownloaderSingleton;
import fr.taltanix.ola.android.cache2.GameCacheSingleton;
import fr.taltanix.ola.android.cache2.ProfileCacheSingleton;
import fr.taltanix.ola.android.components.quizz.LetterCell;
import fr.taltanix.ola.android.controllers.profile.SingletonProfileController;
import fr.taltanix.ola.android.dto.jeux.JeuSimpleDto;
import fr.taltanix.ola.android.jeux.JeuxServiceImpl;
import fr.taltanix.ola.android.oauth.OauthSingleton;
import fr.taltanix.ola.android.utils.SingletonMessageHelper;

/** The way to a game and through it, as a player goes: drawer, games list, game detail, play, result. */
final class GamesRun {

    /** The hangman words of the stand-in's game 1 (what the player reads off the pictures). */
    static final List<String> HANGMAN_WORDS = Arrays.asList("gardien", "arbitre", "pelouse", "penalty");

    /** Pages of the game detail's pager. */
    static final int PRESENTATION = 0, NOTICE = 1, SELFOOT = 2, DEFI = 3, RESULT = 4;

    private GamesRun() {}

    /**
     * Fresh stand-in, a stored session, then the launcher; returns at the dashboard.
     */
    static MainActivity_ loggedIn(String email, String password) {
        AppRun.freshServer();
        AppRun.storeSession(email, password);
        MainActivity_ main = AppRun.launch();
        AppRun.waitFor("the dashboard", () -> AppRun.shown(main, R.id.frameActivity) instanceof DashboardFragmentImpl);
        return main;
    }

    /** The activity that the given one started last, created and shown. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        return open(Shadows.shadowOf(from).getNextStartedActivity(), type);
    }

    static <T extends Activity> T open(Intent intent, Class<T> type) {
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** What the game detail started for a result (the play screen), with its request code. */
    static ShadowActivity.IntentForResult started(PreambuleJeuActivity_ detail) {
        // Robolectric keeps every start (with or without a result) in both of its lists: take it off both
        Intent plain = Shadows.shadowOf(detail).getNextStartedActivity();
        assertNotNull("the game detail started nothing", plain);
        ShadowActivity.IntentForResult started = Shadows.shadowOf(detail).getNextStartedActivityForResult();
        while (started.intent != plain) started = Shadows.shadowOf(detail).getNextStartedActivityForResult();
        return started;
    }

    /** The finished play screen hands its result back to the game detail, as Android does. */
    static void handBack(Activity play, PreambuleJeuActivity_ detail, ShadowActivity.IntentForResult started) {
        AppRun.waitFor("the play screen to finish", play::isFinishing);
        Shadows.shadowOf(detail).receiveResult(started.intent, Shadows.shadowOf(play).getResultCode(),
                Shadows.shadowOf(play).getResultIntent());
    }

    /** Drawer, "Jeux": the games list filled from GET /api/jeux. */
    static ListeJeuxActivity_ gamesList(MainActivity_ main) {
        ((DrawerLayout) main.findViewById(R.id.drawerLayout)).openDrawer(GravityCompat.START, false);
        ListView menu = (ListView) main.findViewById(R.id.itemsMenu);
        int position = indexOf(main.getString(R.string.menu_jeux), menu.getCount(), menu::getItemAtPosition);
        menu.performItemClick(menu.getChildAt(position), position, menu.getItemIdAtPosition(position));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the drawer opens the screen 100 ms later
        ListeJeuxActivity_ list = next(main, ListeJeuxActivity_.class);
        GridView grid = (GridView) list.findViewById(R.id.listeJeuxGridview);
        AppRun.waitFor("the games", () -> grid.getCount() > 0);
        return list;
    }

    /** Taps the game with this name in the list; returns its detail screen, loaded. */
    static PreambuleJeuActivity_ openGame(ListeJeuxActivity_ list, String name) {
        GridView grid = (GridView) list.findViewById(R.id.listeJeuxGridview);
        int position = indexOf(name, grid.getCount(), k -> ((JeuSimpleDto) grid.getItemAtPosition(k)).getNom());
        grid.performItemClick(grid.getChildAt(position), position, grid.getItemIdAtPosition(position));
        PreambuleJeuActivity_ detail = next(list, PreambuleJeuActivity_.class);
        AppRun.waitFor("the game's presentation",
                () -> name.equals(text(page(detail, PRESENTATION), R.id.jeuNom)) && page(detail, PRESENTATION).findViewById(R.id.jouerButton).isShown());
        return detail;
    }

    /** From the launcher to the detail of the game with this name. */
    static PreambuleJeuActivity_ gameDetail(String email, String password, String name) {
        return openGame(gamesList(loggedIn(email, password)), name);
    }

    /** The view of one page of the game detail's pager. */
    static View page(PreambuleJeuActivity_ detail, int index) {
        ViewPager pager = (ViewPager) detail.findViewById(R.id.jeuPreambulePager);
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    static int currentPage(PreambuleJeuActivity_ detail) {
        return ((ViewPager) detail.findViewById(R.id.jeuPreambulePager)).getCurrentItem();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Starts the quiz: waits until its questions are loaded and the first one is shown. */
    static <T extends Activity> T quiz(ShadowActivity.IntentForResult started, Class<T> type) {
        T quiz = open(started.intent, type);
        // Picasso hands its preloads back in batches 200 ms apart (on the paused clock): let time run
        AppRun.waitFor("the first question", () -> {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            return text(quiz.getWindow().getDecorView(), R.id.questionView).startsWith("1 /");
        });
        return quiz;
    }

    /**
     * Plays the hangman as a player who knows the four words: picks, in the dispenser, the next
     * letter of the first word that fits what is shown, and drops a word when its letter is wrong.
     * Stops after the given number of questions or when the quiz ends.
     */
    static void playHangman(QuizzPenduActivity_ quiz, int questions) {
        List<String> dropped = new ArrayList<>();
        for (int played = 0; played < questions && !quiz.isFinishing(); ) {
            String shown = text(quiz.getWindow().getDecorView(), R.id.reponseQuizz);
            String word = null;
            for (String w : HANGMAN_WORDS)
                if (word == null && !dropped.contains(w) && w.length() == shown.length() && fits(w, shown)) word = w;
            assertNotNull("no word fits " + shown, word);
            int at = shown.indexOf('.');
            pick(quiz, word.charAt(at));
            if (text(quiz.getWindow().getDecorView(), R.id.reponseQuizz).equals(shown)) {
                dropped.add(word);
            } else if (at == word.length() - 1) {
                played++;
                dropped.clear();
            }
        }
    }

    private static boolean fits(String word, String shown) {
        for (int k = 0; k < shown.length(); k++) if (shown.charAt(k) != '.' && shown.charAt(k) != word.charAt(k)) return false;
        return true;
    }

    /** The dispenser's letter cells. */
    private static List<LetterCell> cells(QuizzPenduActivity_ quiz) {
        List<LetterCell> cells = new ArrayList<>();
        ViewGroup dispenser = (ViewGroup) quiz.findViewById(R.id.letterDispenser);
        for (int r = 0; r < dispenser.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) dispenser.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) cells.add((LetterCell) row.getChildAt(c));
        }
        return cells;
    }

    /** Taps the dispenser's cell showing this letter. */
    static void pick(QuizzPenduActivity_ quiz, char letter) {
        for (LetterCell cell : cells(quiz)) {
            if (cell.getText().charAt(0) == letter) {
                cell.performClick();
                return;
            }
        }
        throw new AssertionError("no cell shows " + letter);
    }

    /** Taps a letter that none of the words that fit what is shown has in the next place. */
    static void pickWrong(QuizzPenduActivity_ quiz) {
        String shown = text(quiz.getWindow().getDecorView(), R.id.reponseQuizz);
        int at = shown.indexOf('.');
        for (LetterCell cell : cells(quiz)) {
            boolean needed = false;
            for (String w : HANGMAN_WORDS) needed |= w.length() == shown.length() && fits(w, shown) && w.charAt(at) == cell.getText().charAt(0);
            if (!needed) {
                cell.performClick();
                return;
            }
        }
        throw new AssertionError("every cell is a right letter");
    }

    /** The swipe quiz's button that holds the right picture (the player sees it; the test asks the screen). */
    static View rightButton(QuizzTinderActivity_ quiz) {
        try {
            Field answer = QuizzTinderBase.class.getDeclaredField("answerIndex");
            answer.setAccessible(true);
            return quiz.findViewById(answer.getInt(quiz) == 0 ? R.id.quizzBtnTrue : R.id.quizzBtnFalse);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static View wrongButton(QuizzTinderActivity_ quiz) {
        return quiz.findViewById(rightButton(quiz).getId() == R.id.quizzBtnTrue ? R.id.quizzBtnFalse : R.id.quizzBtnTrue);
    }

    /** The support-library dialog shown last (ShadowAlertDialog only tracks the framework's). */
    static AlertDialog dialog() {
        AppRun.waitFor("a dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Taps a button of the dialog; the dialog hands the tap on through the main looper. */
    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** What the stand-in now holds as this player's points on the game, by a later GET /api/jeux. */
    static int pointsOnGame(int gameId) {
        for (JeuSimpleDto game : new JeuxServiceImpl(AppRun.context()).getJeux().getBody())
            if (game.getId() == gameId) return game.getNbPoints();
        throw new AssertionError("no game " + gameId);
    }

    /** The result page: points as its two digits show them, the gain line and the total score. */
    static String result(PreambuleJeuActivity_ detail) {
        View page = page(detail, RESULT);
        return text(page, R.id.pointsDizaine) + text(page, R.id.pointsUnite) + " " + text(page, R.id.pointsGain) + " " + text(page, R.id.score);
    }

    private interface At { Object at(int k); }

    private static int indexOf(Object wanted, int count, At items) {
        for (int k = 0; k < count; k++) if (wanted.equals(items.at(k))) return k;
        throw new AssertionError(wanted + " not listed");
    }
}
