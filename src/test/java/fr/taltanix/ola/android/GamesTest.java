/*
 * Robolectric tests that walk through the games as a player does: from the logged-in launcher to
 * the games grid, a game's detail pager, the quiz or capture screen it starts, and back to the
 * result page. GamesRun holds every step. Each test starts from a fresh server through
 * GamesRun.loggedIn, so points and défi states depend only on what that test does. Scores are
 * checked both on the detail's result page and by asking the server again with pointsOnGame. Défi
 * cases post captations straight through JeuxServiceImpl to put the server in the state the screen
 * must follow.
 */
package fr.taltanix.ola.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import fr.taltanix.ola.android.activity.captation.CaptationPhotoActivity_;
import fr.taltanix.ola.android.activity.captation.CaptationVideoActivity_;
import fr.taltanix.ola.android.activity.jeux.ListeJeuxActivity_;
import fr.taltanix.ola.android.activity.jeux.PreambuleJeuActivity_;
import fr.taltanix.ola.android.activity.quizz.pendu.QuizzPenduActivity_;
import fr.taltanix.ola.android.activity.quizz.tinder.QuizzTinderActivity_;
import fr.taltanix.ola.android.dto.jeux.DefiDto;
import fr.taltanix.ola.android.dto.jeux.ParticipationCaptation;
import fr.taltanix.ola.android.jeux.JeuxServiceImpl;

/** The games list, a game's detail and défis, its play and its result. */
@RunWith(RobolectricTestRunner.class)
public class GamesTest {

    @Test
    public void theGamesListShowsThePlayersPointsAndOpensAGame() {
        ListeJeuxActivity_ list = GamesRun.gamesList(GamesRun.loggedIn("karim@ola.example.com", "Karim-pass-2024"));
        GridView grid = (GridView) list.findViewById(R.id.listeJeuxGridview);
        // The grid holds the six games of the server's list, and the first cell shows this
        // player's points on that game.
        assertEquals(6, grid.getCount());
        assertEquals("15", ((TextView) grid.getChildAt(0).findViewById(R.id.jeuNbPointsView)).getText().toString());
        PreambuleJeuActivity_ detail = GamesRun.openGame(list, "Vrai ou faux ?");
        assertEquals("Glisse à droite si c'est vrai, à gauche si c'est faux.", GamesRun.text(GamesRun.page(detail, GamesRun.PRESENTATION), R.id.jeuChapeau));
    }

    @Test
    public void aPlayedHangmanIsScoredByTheServerAndShown() {
        PreambuleJeuActivity_ detail = GamesRun.gameDetail("lea@ola.example.com", "Lea-pass-2024", "Le pendu du supporter");
        GamesRun.page(detail, GamesRun.PRESENTATION).findViewById(R.id.jouerButton).performClick();
        ShadowActivity.IntentForResult started = GamesRun.started(detail);
        QuizzPenduActivity_ quiz = GamesRun.quiz(started, QuizzPenduActivity_.class);
        // Four questions, one for each of the four hangman words; playHangman stops early if the
        // quiz finishes first.
        GamesRun.playHangman(quiz, 4);
        GamesRun.handBack(quiz, detail, started);
        // After the result is handed back, the detail's handling and its post run on the main
        // looper; this lets its clock move on.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // Here "20 +15" means the point digits 2 and 0 and a gain of +15; the total score after it
        // is not checked.
        AppRun.waitFor("the score", () -> GamesRun.result(detail).startsWith("20 +15"));
        assertEquals(GamesRun.RESULT, GamesRun.currentPage(detail));
        // The server's total for game 1 matches the 20 shown by the result page's digits.
        assertEquals(20, GamesRun.pointsOnGame(1));
    }

    @Test
    public void theResultPageSharesTheScoreAndBackLeadsToThePresentationFirst() {
        PreambuleJeuActivity_ detail = GamesRun.gameDetail("lea@ola.example.com", "Lea-pass-2024", "Vrai ou faux ?");
        GamesRun.page(detail, GamesRun.PRESENTATION).findViewById(R.id.jouerButton).performClick();
        ShadowActivity.IntentForResult started = GamesRun.started(detail);
        QuizzTinderActivity_ quiz = GamesRun.quiz(started, QuizzTinderActivity_.class);
        // Three right answers end this quiz, which gives "20 +20" below.
        for (int k = 0; k < 3; k++) GamesRun.rightButton(quiz).performClick();
        GamesRun.handBack(quiz, detail, started);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        AppRun.waitFor("the score", () -> GamesRun.result(detail).startsWith("20 +20 "));
        GamesRun.page(detail, GamesRun.RESULT).findViewById(R.id.shareButton).performClick();
        // The started intent wraps the share intent in EXTRA_INTENT, as a chooser does, so the
        // text is read from the inner intent.
        Intent share = Shadows.shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("J'ai joué à Vrai ou faux ? : 20 points sur La Ola FDJ !", share.getStringExtra(Intent.EXTRA_TEXT));
        // The first back from the result page goes to the presentation without closing the screen;
        // only the second back finishes it.
        detail.onBackPressed();
        assertEquals(GamesRun.PRESENTATION, GamesRun.currentPage(detail));
        assertFalse(detail.isFinishing());
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aReplayedQuizResultIsRefusedAndClosesTheGame() {
        PreambuleJeuActivity_ detail = GamesRun.gameDetail("lea@ola.example.com", "Lea-pass-2024", "Vrai ou faux ?");
        GamesRun.page(detail, GamesRun.PRESENTATION).findViewById(R.id.jouerButton).performClick();
        ShadowActivity.IntentForResult started = GamesRun.started(detail);
        QuizzTinderActivity_ quiz = GamesRun.quiz(started, QuizzTinderActivity_.class);
        GamesRun.rightButton(quiz).performClick();
        // One right and one wrong answer give the digits 0 and 7 and a gain of +7.
        GamesRun.wrongButton(quiz).performClick();
        GamesRun.handBack(quiz, detail, started);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        AppRun.waitFor("the score", () -> GamesRun.result(detail).startsWith("07 +7 "));
        // The same started intent and result are delivered again, so the server sees the same
        // participation a second time and refuses it.
        GamesRun.handBack(quiz, detail, started); // the same seed and data once more
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        AlertDialog refused = GamesRun.dialog();
        assertEquals("Une erreur est survenue", GamesRun.message(refused));
        GamesRun.press(refused, DialogInterface.BUTTON_POSITIVE);
        // Dismissing the refusal closes the detail with RESULT_CANCELED, and the server keeps the
        // 7 points from the first result.
        assertTrue(detail.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(detail).getResultCode());
        assertEquals(7, GamesRun.pointsOnGame(2));
    }

    @Test
    public void aSelfootDefiAsksForTheMatchBeforeTheChallenge() {
        PreambuleJeuActivity_ detail = GamesRun.gameDetail("lea@ola.example.com", "Lea-pass-2024", "Selfoot");
        GamesRun.page(detail, GamesRun.PRESENTATION).findViewById(R.id.jouerButton).performClick();
        // For this game, play does not start a screen; it moves the pager to the match choice
        // page.
        assertEquals(GamesRun.SELFOOT, GamesRun.currentPage(detail));
        ListView matches = (ListView) GamesRun.page(detail, GamesRun.SELFOOT).findViewById(R.id.listView);
        AppRun.waitFor("the matches", () -> matches.getCount() == 3); // header + GET /api/matchs
        assertEquals("Défi n°1", GamesRun.text(matches, R.id.numeroDefi));
        matches.performItemClick(matches.getChildAt(0), 0, matches.getItemIdAtPosition(0)); // the header: nothing happens
        assertNull(Shadows.shadowOf(detail).peekNextStartedActivity());
        // Row 2 opens a dialog about another match; the negative button closes it without starting
        // anything.
        matches.performItemClick(matches.getChildAt(2), 2, matches.getItemIdAtPosition(2));
        AlertDialog other = GamesRun.dialog();
        assertTrue(GamesRun.message(other).contains("Lyon - Lille"));
        GamesRun.press(other, DialogInterface.BUTTON_NEGATIVE);
        assertNull(Shadows.shadowOf(detail).peekNextStartedActivity());
        // Row 1 asks for confirmation, and the positive button starts the photo capture for a
        // result, carrying the match and the défi.
        matches.performItemClick(matches.getChildAt(1), 1, matches.getItemIdAtPosition(1));
        AlertDialog confirm = GamesRun.dialog();
        assertEquals("Vous avez sélectionné le match :\nParis - Marseille\nle 14 Juin 2024 à 21:00 à Paris", GamesRun.message(confirm));
        GamesRun.press(confirm, DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult started = GamesRun.started(detail);
        assertEquals(CaptationPhotoActivity_.class.getName(), started.intent.getComponent().getClassName());
        // The default of 0 makes a missing extra fail this check.
        assertEquals(501L, started.intent.getLongExtra("idTas", 0));
        assertEquals(31, ((DefiDto) started.intent.getSerializableExtra("defi")).getId());
    }

    @Test
    public void theDefiPageFollowsTheDefiStatesTheServerKeeps() {
        MainActivity_ main = GamesRun.loggedIn("lea@ola.example.com", "Lea-pass-2024");
        // Captations are posted straight to the server as this player, outside the screens, to set
        // up each game's défi state.
        JeuxServiceImpl client = new JeuxServiceImpl(main);
        client.postCaptation(new ParticipationCaptation(41, "yt-41")); // the first song, waiting for moderation
        ListeJeuxActivity_ list = GamesRun.gamesList(main);

        PreambuleJeuActivity_ song = GamesRun.openGame(list, "Chante ton équipe");
        GamesRun.page(song, GamesRun.PRESENTATION).findViewById(R.id.jouerButton).performClick();
        View defi = GamesRun.page(song, GamesRun.DEFI);
        // The défi page is filled asynchronously, so the test waits until its number has text.
        AppRun.waitFor("the défi", () -> GamesRun.text(GamesRun.page(song, GamesRun.DEFI), R.id.numeroDefi).length() > 0);
        assertEquals(GamesRun.DEFI, GamesRun.currentPage(song));
        assertEquals("Défi n°2", GamesRun.text(defi, R.id.numeroDefi));
        // While défi 1 waits for moderation, the start button is hidden and a waiting message
        // shows; tapping that message closes the detail.
        assertEquals(View.GONE, defi.findViewById(R.id.commencerButton).getVisibility());
        assertEquals("Patientez jusqu'à la validation du défi 1", GamesRun.text(defi, R.id.waintingMessage));
        defi.findViewById(R.id.waintingMessage).performClick();
        assertTrue(song.isFinishing());

        PreambuleJeuActivity_ video = GamesRun.openGame(list, "Le geste technique");
        GamesRun.page(video, GamesRun.PRESENTATION).findViewById(R.id.jouerButton).performClick();
        defi = GamesRun.page(video, GamesRun.DEFI);
        // This game has no pending défi, so its page shows the points and a start button that
        // opens the video capture.
        assertEquals("20 pts", GamesRun.text(defi, R.id.points));
        defi.findViewById(R.id.commencerButton).performClick();
        assertEquals(CaptationVideoActivity_.class.getName(), GamesRun.started(video).intent.getComponent().getClassName());

        // Posting the game's only défi and reopening the game must show the ended state instead of
        // the défi's detail.
        client.postCaptation(new ParticipationCaptation(51, "yt-51")); // its only défi, done
        View ended = GamesRun.page(GamesRun.openGame(list, "Le geste technique"), GamesRun.DEFI);
        AppRun.waitFor("the ended défi", () -> ended.findViewById(R.id.defiEnded).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, ended.findViewById(R.id.detailDefi).getVisibility());
    }
}
