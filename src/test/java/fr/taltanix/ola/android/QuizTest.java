/*
 * Plays the quiz games from a game's detail screen, PreambuleJeuActivity_, through GamesRun. A
 * test opens the detail for an account and a game name, taps the play button, takes the intent the
 * detail started for a result and opens the quiz activity from it. result() waits for the quiz to
 * finish with RESULT_OK and reads the DetailParticipationQuizzDto it returns; handBack delivers
 * that result to the detail, which then shows the score and posts it. The timer test moves the
 * main looper clock by hand, since nothing else advances it.
 */
package fr.taltanix.ola.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import fr.taltanix.ola.android.activity.jeux.PreambuleJeuActivity_;
import fr.taltanix.ola.android.activity.quizz.pendu.QuizzPenduActivity_;
import fr.taltanix.ola.android.activity.quizz.tinder.QuizzTinderActivity_;
import fr.taltanix.ola.android.dto.jeux.DetailParticipationQuizzDto;

/** The quizzes play the stand-in's questions and hand their result back to the game detail. */
@RunWith(RobolectricTestRunner.class)
public class QuizTest {

    /**
     * One right swipe then a wrong one ends the quiz: only the first answer counts and completed
     * is -1.
     */
    @Test
    public void aWrongSwipeEndsTheQuizAndOnlyTheRightAnswersCount() {
        PreambuleJeuActivity_ detail = GamesRun.gameDetail("lea@ola.example.com", "Lea-pass-2024", "Vrai ou faux ?");
        GamesRun.page(detail, GamesRun.PRESENTATION).findViewById(R.id.jouerButton).performClick();
        ShadowActivity.IntentForResult started = GamesRun.started(detail);
        QuizzTinderActivity_ quiz = GamesRun.quiz(started, QuizzTinderActivity_.class);
        GamesRun.rightButton(quiz).performClick();
        // "2 / 10" shows the right answer moved the quiz on to the second question.
        assertEquals("2 / 10", screen(quiz, R.id.questionView));
        // The score is read before the wrong swipe, so the posted score must equal what the screen
        // showed after the last right answer.
        String score = screen(quiz, R.id.scoreView);
        GamesRun.wrongButton(quiz).performClick();
        DetailParticipationQuizzDto result = result(quiz);
        assertEquals(1, result.getNbAnswered());
        assertEquals(-1, result.getCompleted());
        assertEquals(score, String.valueOf(result.getScore()));
        GamesRun.handBack(quiz, detail, started);
        // Half a second of main-looper time lets the detail's delayed work run before the polling
        // starts.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // The detail then shows "07 +7 " followed by the same score, and the game's points read 7.
        AppRun.waitFor("the score", () -> GamesRun.result(detail).equals("07 +7 " + score));
        assertEquals(7, GamesRun.pointsOnGame(2));
    }

    @Test
    public void theHangmanCountsWrongLettersPerQuestionAndStopsAtFive() {
        // Each question allows five wrong letters; this plays the first question through, then
        // tests the second.
        QuizzPenduActivity_ quiz = hangman();
        GamesRun.playHangman(quiz, 1);
        String shown = screen(quiz, R.id.reponseQuizz);
        // Wrong letters 1 to 4 raise the counter to "n / 5" and leave the shown answer unchanged,
        // and the quiz keeps running.
        for (int wrong = 1; wrong <= 4; wrong++) {
            GamesRun.pickWrong(quiz);
            assertEquals(wrong + " / 5", screen(quiz, R.id.erreurView));
            assertEquals(shown, screen(quiz, R.id.reponseQuizz));
        }
        assertFalse(quiz.isFinishing());
        // The fifth wrong letter ends the quiz with completed -1 and one answered question, the
        // one already won.
        GamesRun.pickWrong(quiz);
        DetailParticipationQuizzDto result = result(quiz);
        assertEquals(-1, result.getCompleted());
        assertEquals(1, result.getNbAnswered());
    }

    /** A hangman won on all four words reports four answered questions. */
    @Test
    public void aWonHangmanCountsEveryQuestionOnce() {
        QuizzPenduActivity_ quiz = hangman();
        // Winning all four words gives completed 0, against -1 for a lost quiz.
        GamesRun.playHangman(quiz, 4);
        DetailParticipationQuizzDto result = result(quiz);
        assertEquals(0, result.getCompleted());
        assertEquals(4, result.getNbAnswered());
    }

    /** When the questions cannot be fetched, the quiz says so instead of loading forever. */
    @Test
    public void questionsThatCannotBeLoadedShowAnError() {
        PreambuleJeuActivity_ detail = GamesRun.gameDetail("lea@ola.example.com", "Lea-pass-2024", "Le pendu du supporter");
        GamesRun.page(detail, GamesRun.PRESENTATION).findViewById(R.id.jouerButton).performClick();
        ShadowActivity.IntentForResult started = GamesRun.started(detail);
        AppRun.freshServer(); // the session is gone meanwhile: the questions request gets 401
        // The quiz is opened only after the server was reset, so its own request for the questions
        // is the one that fails.
        GamesRun.open(started.intent, QuizzPenduActivity_.class);
        AppRun.waitFor("the error", () -> "Impossible de charger le jeu...".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theTimerCountsDownAndEndsTheQuizWhenItRunsOut() {
        QuizzPenduActivity_ quiz = hangman();
        // No wrong letter at the start: "0 / 5".
        assertEquals("0 / 5", screen(quiz, R.id.erreurView));
        // After 11.5 s the timer reads 8" and the quiz still runs; 8.5 s more, 20 s in all, brings
        // it to 0" and ends the quiz.
        ShadowLooper.idleMainLooper(11500, TimeUnit.MILLISECONDS);
        assertEquals("8\"", screen(quiz, R.id.timerView));
        assertFalse(quiz.isFinishing());
        ShadowLooper.idleMainLooper(8500, TimeUnit.MILLISECONDS);
        assertEquals("0\"", screen(quiz, R.id.timerView));
        DetailParticipationQuizzDto result = result(quiz);
        assertEquals(-1, result.getCompleted());
        // The quiz ended by the timer reports completed -1 and no answered question.
        assertEquals(0, result.getNbAnswered());
    }

    @Test
    public void leavingTheQuizPostsNothingAndGoesBackToThePresentation() {
        PreambuleJeuActivity_ detail = GamesRun.gameDetail("karim@ola.example.com", "Karim-pass-2024", "Le pendu du supporter");
        // The tutorial button moves the detail to its notice page, whose advice text and two
        // instruction rows come from the game's data.
        GamesRun.page(detail, GamesRun.PRESENTATION).findViewById(R.id.tutoButton).performClick();
        assertEquals(GamesRun.NOTICE, GamesRun.currentPage(detail));
        View notice = GamesRun.page(detail, GamesRun.NOTICE);
        assertTrue(GamesRun.text(notice, R.id.jeuConseil).endsWith(" Commence par les voyelles."));
        assertEquals(2, ((ViewGroup) notice.findViewById(R.id.jeuInstructionsContainer)).getChildCount());
        GamesRun.page(detail, GamesRun.NOTICE).findViewById(R.id.jouerButton).performClick();
        ShadowActivity.IntentForResult started = GamesRun.started(detail);
        QuizzPenduActivity_ quiz = GamesRun.quiz(started, QuizzPenduActivity_.class);
        quiz.findViewById(R.id.backButton).performClick();
        // The back button ends the quiz with RESULT_CANCELED and no result, so handBack gives the
        // detail nothing to post.
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(quiz).getResultCode());
        GamesRun.handBack(quiz, detail, started);
        assertEquals(GamesRun.PRESENTATION, GamesRun.currentPage(detail));
        // The detail returns to the presentation page and the game still shows 15 points, as
        // before playing.
        assertEquals(15, GamesRun.pointsOnGame(1));
    }

    private static QuizzPenduActivity_ hangman() {
        // Always the same account and game, so the hangman tests all start from the same
        // questions.
        PreambuleJeuActivity_ detail = GamesRun.gameDetail("lea@ola.example.com", "Lea-pass-2024", "Le pendu du supporter");
        GamesRun.page(detail, GamesRun.PRESENTATION).findViewById(R.id.jouerButton).performClick();
        return GamesRun.quiz(GamesRun.started(detail), QuizzPenduActivity_.class);
    }

    private static String screen(Activity quiz, int id) {
        // Looks the view up from the decor view, so any text view in the quiz window can be read
        // by id.
        return GamesRun.text(quiz.getWindow().getDecorView(), id);
    }

    /** The quiz has finished with RESULT_OK and this result for the game detail. */
    private static DetailParticipationQuizzDto result(Activity quiz) {
        // Waits for finish() first: the result code and intent are only final once the quiz has
        // ended.
        AppRun.waitFor("the quiz to end", quiz::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(quiz).getResultCode());
        return (DetailParticipationQuizzDto) Shadows.shadowOf(quiz).getResultIntent().getSerializableExtra("result");
    }
}
