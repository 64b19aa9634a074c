/*
 * Hosts a game in a WebView. scheduleCleanup configures the web view and starts loadGame, which
 * fetches the game detail through gameService and passes its script and assets to loadGameHtml,
 * which builds and loads an HTML page. The page's JavaScript calls back through the "sender"
 * bridge: send delivers the end-of-game stack to onStackReceived, which submits it once via
 * submitParticipation. The activity then finishes with RESULT_OK and score extras, or with
 * RESULT_CANCELED. The awaitingParticipation flag gates submission, and gameDetail must be set by
 * loadGame before any submission reads it.
 */
package fr.taltanix.ola.android.activity.gameplay;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.activity.base.BaseAppCompatActivity;
import fr.taltanix.ola.android.api.error.ApiErrorHandler;
import fr.taltanix.ola.android.jeux.JeuxService;
import fr.taltanix.ola.android.response.ResponseUtils;
import fr.taltanix.ola.android.utils.MessageHelper;
import fr.taltanix.ola.android.dto.generic.RestResponse;
import fr.taltanix.ola.android.dto.jeux.DetailGameplayDto;
import fr.taltanix.ola.android.dto.jeux.ParticipationGameplayDto;
import fr.taltanix.ola.android.dto.jeux.ScoreDto;

import org.springframework.core.NestedRuntimeException;

public class GameplayActivity extends BaseAppCompatActivity {

    WebView webView;
    FrameLayout gameplayView;

    JeuxService gameService;

    MessageHelper repository;

    /**
     * True only from the moment loadGameHtml builds the page until the first stack arrives or a
     * cancel happens; it prevents a second submission.
     */
    boolean awaitingParticipation = false;

    /**
     * Id of the game sent with both the detail request and the participation; stays 0 unless it is
     * set before scheduleCleanup runs.
     */
    int gameId = 0;

    /**
     * Assigned in loadGame on success; submitParticipation reads algo, event and seeds from it.
     */
    private DetailGameplayDto gameDetail;

    /**
     *
     * Configure la webview une fois les vues liées, puis lance le chargement du jeu
     */
    public void scheduleCleanup()
    {

        // The message helper needs this activity as its context before any toast is shown through
        // it.
        repository.setContext(this);

        // A fresh WebView replaces whatever webView held and is added to gameplayView below.
        webView = new WebView(getApplicationContext());
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setBackgroundColor(getResources().getColor(R.color.deepblue));
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // Exposes JavaScriptInterface to page scripts as the global "sender", which the wrapper
        // script built in loadGameHtml calls.
        webView.addJavascriptInterface(new JavaScriptInterface(), "sender");
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);

        // From API 21 the web view uses a wide viewport and overview mode with default layout
        // params. Older versions get an explicit MATCH_PARENT size and a touch listener on the
        // container that reports ACTION_MOVE as handled and lets every other action through.
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            gameplayView.addView(webView);
        } else {
            gameplayView.addView(webView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            gameplayView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View arg0, MotionEvent arg1) {
                    return (arg1.getAction() == MotionEvent.ACTION_MOVE);
                }
            });
        }

        // Hidden again in loadGameHtml or on the error branch of loadGame.
        showWaitingDialog("Récupération du jeu", "Veuillez patienter");

        loadGame();

        // REST errors raised inside gameService are shown as a toast carrying the exception
        // message.
        gameService.setRestErrorHandler(new ApiErrorHandler() {
            @Override
            protected void handleError(NestedRuntimeException e) {
                repository.showToast(e.getMessage());
            }
        });

    }

    /**
     *
     * Charge le jeu puis l'affiche dans la webview
     *
     */
    public void loadGame()
    {

        try {
            // The returned body supplies the game script and assets here, and algo, event and
            // seeds later in submitParticipation.
            RestResponse<DetailGameplayDto> response = gameService.getDetailGameplay(gameId);

            // showErrorIfRaised returns true when the response carries an error; in that case the
            // dialog is dismissed and the activity closes cancelled.
            if (!showErrorIfRaised(response)) {
                gameDetail = response.getBody();
                String assets = gameDetail.getAssets();
                loadGameHtml(gameDetail.getGame(), assets);
            } else {
                hideWaitingDialog();
                showToast("Impossible de charger le jeu");
                cancelAndFinish();
            }
        } catch (NestedRuntimeException e) {
            showToast("Impossible de charger le jeu");
            cancelAndFinish();
        }

    }

    /**
     * Back always leaves without a score, clearing awaitingParticipation first.
     */
    @Override
    public void onBackPressed() {
        cancelAndFinish();
    }

    /**
     *
     * Construit la page HTML du jeu et la charge dans la webview
     */
    public void loadGameHtml(String content, String assets) {

        hideWaitingDialog();

        DisplayMetrics metrics = getResources().getDisplayMetrics();

        // Appended as a query string to each local script URL, e.g. js/howler.min.js?<millis>, so
        // each load requests a distinct URL even with LOAD_CACHE_ELSE_NETWORK.
        String time = Long.toString(System.currentTimeMillis());

        // Armed before the page loads so that the first stack the game sends is accepted.
        awaitingParticipation = true;

        // Scripts run in this order: the libraries, the send and exit wrappers around the sender
        // bridge, the asset script, the game script, then game_loader.js. Body onload calls
        // load(), which one of those scripts must define. The canvas takes the display size in
        // pixels, e.g. 1080 by 1920 on such a screen.
        String htmlContent = "<!DOCTYPE html>\n" +
                "<html lang=\"en\">\n" +
                "<head>\n" +
                "\t<meta charset=\"utf-8\">\n" +
                "\t<meta name=\"viewport\" content=\"width=device-width, initial-scale=.5, maximum-scale=.5, user-scalable=0, minimal-ui\"/>\n" +
                "\t\n" +
                "\t<title>OLA FDJ</title>\n" +
                "\t<script src=\"file:///android_asset/js/easeljs-0.8.0.min.js?"+time+"\" type=\"text/javascript\"></script>\n" +
                "\t<script src=\"file:///android_asset/js/tweenjs-0.6.0.min.js?"+time+"\" type=\"text/javascript\"></script>\n" +
                "\t<script src=\"file:///android_asset/js/howler.min.js?"+time+"\" type=\"text/javascript\"></script>\n" +
                "\t<script type=\"text/javascript\">function send(stack){sender.send(stack);}; function exit(){sender.quickExit();};</script>\n" +
                "\t<script type=\"text/javascript\">" + assets +"</script>\n" +
                "\t<script id=\"gameScript\" type=\"text/javascript\">" + content + "</script>\n" +
                "\t<script src=\"file:///android_asset/js/game_loader.js?"+time+"\" type=\"text/javascript\"></script>\n" +
                "\n" +
                "</head>\n" +
                "<body onload=\"load();\">\n" +
                "\t<canvas id=\"game\" class=\"gameContainer\" width=\""+metrics.widthPixels+"\" height=\""+metrics.heightPixels+"\"></canvas>\n" +
                "</body>\n" +
                "</html>";

        webView.loadDataWithBaseURL("file:///android_asset/", htmlContent, "text/html", "UTF8", null);

    }


    /**
     *
     * Reçoit la pile de fin de partie ; la participation n'est envoyée qu'une seule fois
     */
    public void onStackReceived(String stack) {
        // Only the first stack after loadGameHtml triggers a submission; later calls fall through,
        // and the flag stays false.
        if (awaitingParticipation) {
            showWaitingDialog("Envoi de la participation", "Veuillez patienter...");
            submitParticipation(stack);
        }
        awaitingParticipation = false;
    }


    /**
     *
     * Quitte l'activité sans valider le score
     */
    public void cancelAndFinish() {
        // Cleared so that a stack arriving from the page after quitting is ignored.
        awaitingParticipation = false;
        setResult(RESULT_CANCELED, null);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The web view is detached and pointed at a blank page, and it is destroyed only once that
        // page reports finished.
        gameplayView.removeAllViews();

        webView.loadUrl("file:///android_asset/content/blank.html");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (url.equals("file:///android_asset/content/blank.html")) {
                    webView.stopLoading();
                    webView.destroy();
                }
            }
        });

    }

    /**
     * Builds the participation from the stack and gameDetail, posts it, and finishes with
     * RESULT_OK and the score extras when ResponseUtils accepts the response. A rejected response
     * offers only Quitter. A NestedRuntimeException offers Réessayer, which calls this method
     * again with the same stack, or Quitter; both Quitter buttons end with RESULT_CANCELED.
     * gameDetail is non-null here because awaitingParticipation is armed only after loadGame
     * assigned it.
     */
    public void submitParticipation(String stack) {

        try {
            ParticipationGameplayDto participationDto = new ParticipationGameplayDto();
            participationDto.setStack(stack);
            participationDto.setAlgo(gameDetail.getAlgo());
            participationDto.setEvent(gameDetail.getEvent());
            participationDto.setSeed(gameDetail.getSeeds());
            participationDto.setIdJeu(gameId);

            RestResponse<ScoreDto> response = gameService.postGameplayParticipation(participationDto);

            if (ResponseUtils.isOk(response)) {
                hideWaitingDialog();
                setResult(RESULT_OK, buildResultIntent(response.getBody()));
                finish();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Erreur");
                builder.setMessage("Erreur de données");
                builder.setPositiveButton("Quitter", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                });
                showDialog(builder);
            }
        } catch (NestedRuntimeException e) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Erreur");
            builder.setMessage("Problème de connexion");
            builder.setPositiveButton("Réessayer", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    submitParticipation(stack);
                }
            });
            builder.setNegativeButton("Quitter", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            });
            showDialog(builder);
        }

    }

    /**
     * Shows the dialog directly, so it has to be called on the main thread.
     */
    public void showDialog(AlertDialog.Builder builder) {
        builder.create().show();
    }

    /**
     * The keys points, gain and score carry the ScoreDto values back to the caller of
     * startActivityForResult.
     */
    private Intent buildResultIntent(ScoreDto score) {
        Intent intent = new Intent();
        intent.putExtra("points", score.getPoint());
        intent.putExtra("gain", score.getGain());
        intent.putExtra("score", score.getScore());
        return intent;
    }

    /**
     *
     * Pont exposé au JavaScript du jeu sous le nom "sender"
     */
    public class JavaScriptInterface {


        @JavascriptInterface
        public void send(String stack) {
            onStackReceived(stack);
        }

        /**
         * Called by the page's exit() to quit without a score.
         */
        @JavascriptInterface
        public void quickExit() { cancelAndFinish(); }

    }

}
