/*
 * Robolectric tests of the HTML5 game screen, reached as a player would through
 * GamesRun.gameDetail and the detail's play button. Since the WebView runs no script here, each
 * test calls the Java object registered for the page's script directly, then hands the finished
 * screen's result back to the game detail. Scoring is checked twice: on the detail's result page
 * and by a fresh GET through GamesRun.pointsOnGame. The tests also cover a quick exit, repeated
 * sends on one play, and a post the server turns down.
 */
package fr.taltanix.ola.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import fr.taltanix.ola.android.activity.gameplay.GameplayActivity;
import fr.taltanix.ola.android.activity.gameplay.GameplayActivity_;
import fr.taltanix.ola.android.activity.jeux.PreambuleJeuActivity_;

/** The HTML5 game's page, its bridge and its score. */
@RunWith(RobolectricTestRunner.class)
public class GameplayTest {

    @Test
    public void whatTheGameSendsThroughTheBridgeIsScoredByTheServer() {
        PreambuleJeuActivity_ detail = GamesRun.gameDetail("lea@ola.example.com", "Lea-pass-2024", "Tirs au but");
        ShadowActivity.IntentForResult started = play(detail);
        GameplayActivity_ game = GamesRun.open(started.intent, GameplayActivity_.class);
        // The page is built as HTML data, so the test reads what was loaded with
        // loadDataWithBaseURL rather than a URL.
        String html = page(game).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("file:///android_asset/js/game_loader.js"));
        assertTrue(html.contains("var OlaGame = {start: function (seed)"));
        bridge(game).send("{\"score\":1000,\"seed\":\"s1\"}"); // as the game's send(JSON.stringify({score, seed}))
        GamesRun.handBack(game, detail, started);
        // GamesRun.result joins the two point digits, the gain line and the total score, so "10
        // +10 1000" means the digits 1 and 0, a gain of +10 and a total of 1000.
        AppRun.waitFor("the score", () -> GamesRun.result(detail).equals("10 +10 1000"));
        // The server's own total for game 6, read back by a new GET, must equal the 10 points
        // shown on the result page.
        assertEquals(10, GamesRun.pointsOnGame(6));
    }

    @Test
    public void theBridgeTakesOneStackAndExitLeavesWithoutAScore() {
        PreambuleJeuActivity_ detail = GamesRun.gameDetail("lea@ola.example.com", "Lea-pass-2024", "Tirs au but");
        ShadowActivity.IntentForResult started = play(detail);
        GameplayActivity_ game = GamesRun.open(started.intent, GameplayActivity_.class);
        // A quick exit finishes the play screen with no score, so the detail stays on its
        // presentation page and the server keeps 0 points.
        bridge(game).quickExit();
        GamesRun.handBack(game, detail, started);
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(game).getResultCode());
        assertEquals(GamesRun.PRESENTATION, GamesRun.currentPage(detail));
        assertEquals(0, GamesRun.pointsOnGame(6));

        // The same detail screen is played again; play takes the new start from Robolectric's
        // lists, because the previous one was already removed.
        started = play(detail);
        GameplayActivity_ again = GamesRun.open(started.intent, GameplayActivity_.class);
        bridge(again).send("1000");
        // This second send must change nothing: the expected result below is still built from the
        // first send's 1000.
        bridge(again).send("2000");
        GamesRun.handBack(again, detail, started);
        AppRun.waitFor("the score", () -> GamesRun.result(detail).equals("10 +10 1000"));
        assertEquals(10, GamesRun.pointsOnGame(6));
    }

    @Test
    public void aParticipationTheServerTurnsDownEndsTheGameWithoutAScore() {
        PreambuleJeuActivity_ detail = GamesRun.gameDetail("lea@ola.example.com", "Lea-pass-2024", "Tirs au but");
        ShadowActivity.IntentForResult started = play(detail);
        GameplayActivity_ game = GamesRun.open(started.intent, GameplayActivity_.class);
        // The bridge is fetched before the server reset, so sending is the only step that meets
        // the missing session.
        GameplayActivity.JavaScriptInterface sender = bridge(game);
        AppRun.freshServer(); // the session is gone meanwhile: the post gets 401
        sender.send("1000");
        // The refused post shows an error dialog; only after it is dismissed does the play screen
        // finish, with no result.
        AlertDialog error = GamesRun.dialog();
        assertEquals("Erreur de données", GamesRun.message(error));
        GamesRun.press(error, DialogInterface.BUTTON_POSITIVE);
        GamesRun.handBack(game, detail, started);
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(game).getResultCode());
        assertEquals(GamesRun.PRESENTATION, GamesRun.currentPage(detail));
    }

    /**
     * Taps "play" on the presentation page, then takes the start off both of Robolectric's started
     * lists so that a later call finds the next one.
     */
    private static ShadowActivity.IntentForResult play(PreambuleJeuActivity_ detail) {
        GamesRun.page(detail, GamesRun.PRESENTATION).findViewById(R.id.jouerButton).performClick();
        return GamesRun.started(detail);
    }

    /** The page GET /api/gameplay built, once loaded. */
    private static ShadowWebView page(GameplayActivity_ game) {
        // The WebView is the first child of the gameplay container, so the test reaches it by
        // position rather than by id.
        ShadowWebView page = Shadows.shadowOf((WebView) ((ViewGroup) game.findViewById(R.id.gameplayView)).getChildAt(0));
        // This blocks until data has been loaded into the page; bridge calls it too, so the
        // interface is read only after the page exists.
        AppRun.waitFor("the game page", () -> page.getLastLoadDataWithBaseURL() != null);
        return page;
    }

    /** The object the page's script reaches as "sender" (the WebView runs no script here). */
    private static GameplayActivity.JavaScriptInterface bridge(GameplayActivity_ game) {
        // The WebView's shadow returns the object registered under "sender" as a plain Object,
        // hence the cast.
        return (GameplayActivity.JavaScriptInterface) page(game).getJavascriptInterface("sender");
    }
}
