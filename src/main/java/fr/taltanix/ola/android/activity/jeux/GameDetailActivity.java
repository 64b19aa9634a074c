/*
 * Shows one game as a five-page non-swipeable pager, picks the challenge to play, launches the
 * matching play activity and shows its result. scheduleCleanup builds the pages in a fixed order
 * and loads the game whose id is held in pageIndex. loadGame leads to loadChallenge and
 * selectChallenge, which picks the challenge, prepares any soundtrack, pushes data to every page
 * through refreshFragments, and moves the pager. The show*Page methods map to page indices and set
 * canGoBack, which onBackPressed uses to return to the presentation instead of leaving. Results
 * come back through the on*Result methods into handleResult and, on the quiz branch, into
 * sendParticipation, which posts the encrypted quiz data.
 */
package fr.taltanix.ola.android.activity.jeux;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ad4screen.sdk.A4S;
import com.google.gson.GsonBuilder;

import org.springframework.core.NestedRuntimeException;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.activity.base.BaseAppCompatActivity;
import fr.taltanix.ola.android.activity.captation.CaptationPhotoActivity_;
import fr.taltanix.ola.android.activity.captation.CaptationSonoreActivity_;
import fr.taltanix.ola.android.activity.captation.CaptationVideoActivity_;
import fr.taltanix.ola.android.activity.gameplay.GameplayActivity_;
import fr.taltanix.ola.android.activity.quizz.pendu.QuizzPenduActivity_;
import fr.taltanix.ola.android.activity.quizz.tinder.QuizzTinderActivity_;
import fr.taltanix.ola.android.api.error.ApiErrorHandler;
import fr.taltanix.ola.android.jeux.JeuxService;
import fr.taltanix.ola.android.bus.EventBusBase;
import fr.taltanix.ola.android.bus.window.BackgroundEvent;
import fr.taltanix.ola.android.cache.callback.LoadCallback;
import fr.taltanix.ola.android.cache.callback.RequestCallback;
import fr.taltanix.ola.android.cache2.FileDownloader;
import fr.taltanix.ola.android.cache2.GameCache;
import fr.taltanix.ola.android.cache2.ProfileCache;
import fr.taltanix.ola.android.components.commons.NonSwipeableViewPager;
import fr.taltanix.ola.android.dto.generic.RestResponse;
import fr.taltanix.ola.android.dto.generic.SimpleResponse;
import fr.taltanix.ola.android.dto.jeux.DefiDto;
import fr.taltanix.ola.android.dto.jeux.DetailParticipationQuizzDto;
import fr.taltanix.ola.android.dto.jeux.InfosDefiDto;
import fr.taltanix.ola.android.dto.jeux.JeuDetailleDto;
import fr.taltanix.ola.android.dto.jeux.ParticipationQuizzDto;
import fr.taltanix.ola.android.dto.jeux.ScoreDto;
import fr.taltanix.ola.android.dto.jeux.TypeJeux;
import fr.taltanix.ola.android.utils.CollectionUtils;
import fr.taltanix.ola.android.utils.MessageHelper;
import fr.taltanix.ola.android.analytics.ContextAnalyticsTracker;
import fr.taltanix.ola.android.crypto.CryptUtils;
import fr.taltanix.ola.android.utils.date.DateUtils;
import fr.taltanix.ola.android.response.ResponseUtils;

import java.io.File;
import java.util.Date;

public class GameDetailActivity extends BaseAppCompatActivity {
    /**
     * Info at start
     */

    protected ProfileCache resultsPager;

    /**
     * Activity UI
     */

    protected Toolbar toolbar;

    protected TextView contentView;

    protected LinearLayout captureButton;

    protected LinearLayout loadingView;

    protected NonSwipeableViewPager pager;

    protected ProgressBar progressBar;

    protected int pageIndex ;

    protected GameCache gameService;

    protected JeuxService gameApi;

    protected FileDownloader challengeService;

    protected EventBusBase analytics;

    /**
     * Shows a toast for each API error reported to gameApi's error handler, after scheduleCleanup
     * gives it this activity as context.
     */
    MessageHelper navigator;

    private JeuPresentationBaseFragment introFragment;
    private JeuInstructionsBaseFragment detailFragment;
    private JeuDefiBaseFragment audioFragment;
    private JeuResultatFragment resultFragment;
    private GainSelectionFragment selfootFragment;

    private JeuDetailleDto game;
    private DefiDto challenge;
    private InfosDefiDto challengeInfos;
    private FragmentStatePagerAdapter pagerAdapter;
    /**
     * True only while the presentation is shown; every other show*Page method clears it.
     */
    private boolean canGoBack = true;

    public void scheduleCleanup() {
        /**
         * General Activity Stuff
         */
        navigator.setContext(this);
        analytics.post(new BackgroundEvent(R.drawable.bg_jeu, getWindow()));
        contentView.setVisibility(View.INVISIBLE);
        captureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        loadingView.setVisibility(View.GONE);

        /**
         * Setup fragments and pager
         */
        introFragment = new JeuPresentationFragment();
        // The page order is fixed by the array below: 0 introFragment, 1 detailFragment, 2
        // selfootFragment, 3 audioFragment, 4 resultFragment; the show*Page methods rely on these
        // indices.
        detailFragment = new JeuNoticeFragment();
        audioFragment = new JeuDefiFragment();
        resultFragment = new JeuDefiConfirmationFragment();
        selfootFragment = new GainSelectionScreen();
        final Fragment[] fragments = new Fragment[] {introFragment,detailFragment,selfootFragment,audioFragment,resultFragment};
        // A limit equal to the page count keeps every page's fragment alive, so data pushed by
        // refreshFragments survives jumps to distant pages.
        pager.setOffscreenPageLimit(fragments.length );

        // remplissage du view pager
        pagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                return fragments[i];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public Parcelable saveState() {
                return null; // don't save state
            }
        };
        pager.setAdapter(pagerAdapter);


        // chargement du jeu
        loadGame(pageIndex);
        // Errors reported through this handler are shown as a toast carrying their message.
        gameApi.setRestErrorHandler(new ApiErrorHandler() {
            @Override
            protected void handleError(NestedRuntimeException exceptionAsync) {
                navigator.showToast(exceptionAsync.getMessage());
            }
        });
    }

    private void loadGame(int gameId) {
        gameService.loadGameDetail(gameId, new RequestCallback<JeuDetailleDto>() {
            @Override
            public void onSuccess(final JeuDetailleDto detail) {
                GameDetailActivity.this.game=detail;

                // A game with challenges goes through loadChallenge, which refreshes the pages and
                // moves the pager itself. A game without any refreshes with whatever challenge is
                // stored, which is null on a first load.
                if (CollectionUtils.isNonEmpty(GameDetailActivity.this.game.getDefis())) {
                    GameDetailActivity.this.loadChallenge(false);
                } else {
                    refreshFragments();
                    showPresentation();
                }

            }

            // Failures are ignored and the pages stay unfilled.
            @Override
            public void onFailure(SimpleResponse errorMessage) {

            }
        });
    }

    /**
     * gameApi returns the response directly. A null response, or one without a body, selects
     * nothing and leaves the pages as they were.
     */
    protected void loadChallenge(boolean selfootRequired){
        RestResponse<InfosDefiDto> response=gameApi.getInfosDefi(game.getIdentifiant());
        if(response!=null && response.getBody()!=null)
            selectChallenge(response.getBody(),selfootRequired);
    }

    protected void selectChallenge(final InfosDefiDto infosDefi,boolean selfootRequired) {

        if (CollectionUtils.isNonEmpty(game.getDefis())) {
            // If several challenges match idProchainDefi, the last one wins. If none matches and
            // no challenge was stored before, the first one in the list is used.
            for (DefiDto item : game.getDefis())
                if(infosDefi.getIdProchainDefi()==item.getId()) {
                        challenge=item;
                        challengeInfos = infosDefi;
                }
            if(challenge==null) {
                // if no match take first
                challenge=game.getDefis().get(0);
                challengeInfos = infosDefi;
            }
        }
        // Only an AUDIO game whose challenge names a soundtrack needs the file. When that file
        // already exists in the app files directory, nothing is downloaded and the button is not
        // updated here; every other case updates the start button right away.
        if(TypeJeux.AUDIO.equals(game.getType()))
            if(challenge.getBandeSon()!=null){
                // download file
                if(!new File(getFilesDir(),challenge.getBandeSon()).exists()){
                    // download if not already there
                    challengeService.downloadFile(GameDetailActivity.this, challenge.getBandeSon(), new LoadCallback<Boolean>() {
                        // After the download ends, with or without error, the challenge page
                        // re-checks its start button.
                        @Override
                        public void onSuccess(Boolean result) {
                            if(audioFragment!=null)
                                audioFragment.updateCommencerButton();
                        }

                        @Override
                        public void onError(Exception ex) {
                            audioFragment.updateCommencerButton();
                        }
                    });

                }
            }else
                audioFragment.updateCommencerButton();
        else
            audioFragment.updateCommencerButton();

        // manage selfoot
        refreshFragments();
        // refreshFragments runs before the pager moves, so the target page already holds the new
        // game and challenge.
        if(selfootRequired)
            showSelfootPage();
        else
            showPresentation();

    }
    protected void refreshFragments(){
        introFragment.afficherJeu(game);
        detailFragment.afficherJeu(game);
        audioFragment.afficherDefi(game, challenge,challengeInfos);
        // The gain selection page is filled, and its gains fetched, only when the challenge info
        // is marked as selfoot.
        if(challengeInfos!=null && challengeInfos.isSelfoot())
            selfootFragment.showChallenge(game,challenge);
        resultFragment.afficherResultat(game, challenge);
    }

    void onAudioResult(int resultCode, Intent data){
        // RESULT_OK passes the data to handleResult as type 3, the branch that reads the points,
        // gain and score extras. onPhotoResult uses type 1, and onVideoResult uses type 2, the
        // quiz branch.
        if(resultCode==Activity.RESULT_OK)
            handleResult(3, data);
        else
            showPresentation();
    }
    void onPhotoResult(int resultCode, Intent data){
        if(resultCode==Activity.RESULT_OK)
            handleResult(1, data);
        else
            showPresentation();
    }
    void onVideoResult(int resultCode, Intent data){
        if(resultCode==Activity.RESULT_OK)
            handleResult(2, data);
        else
            showPresentation();
    }

    /**
     * Launches without a gain by passing a null tasId.
     */
    protected void startGame(JeuDetailleDto game,DefiDto challenge){
        launchGameActivity(game, challenge,null);
    }

    /**
     * Only AUDIO and PHOTO pass the tasId chosen on the gain page. Request codes are 1 for the
     * three captures, 2 for PENDU and TINDER, and 3 for GAMEPLAY. A null game or an unlisted type
     * starts nothing.
     */
    public void launchGameActivity(JeuDetailleDto game, DefiDto challenge,Long tasId){

        if(game!=null) {
            switch (game.getType()) {
                case AUDIO:
                    CaptationSonoreActivity_.builder(this)
                            .withGame(game).withChallenge(challenge).withTasId(tasId)
                            .startForResult(1);
                    break;
                case PHOTO:
                    CaptationPhotoActivity_.builder(this)
                            .withGame(game).withChallenge(challenge).withTasId(tasId)
                            .startForResult(1);
                    break;
                case VIDEO:
                    CaptationVideoActivity_.builder(this)
                            .withGame(game).withChallenge(challenge)
                            .startForResult(1);
                    break;
                case PENDU:
                    QuizzPenduActivity_.intentBuilder(this)
                            .withJeu(game)
                            .startForResult(2);
                    break;
                case TINDER:
                    QuizzTinderActivity_.newIntentBuilder(this)
                            .withJeu(game)
                            .startForResult(2);
                    break;
                case GAMEPLAY:
                    GameplayActivity_.intentBuilder(this)
                            .withGameId(game.getIdentifiant())
                            .startForResult(3);
                    break;
                default:
                    break;
            }
        }
    }
    public void showPresentation(){

        // Each return to the presentation sends a tracking event named after the game, with its
        // name and type as page variables.
        com.a.a.TrackingTag tracker = ContextAnalyticsTracker.getInstance(this).createEvent("3", "jeux::jouer::presentation::" +game.getName());
        tracker.setCustomPageVar("1", "["+game.getName()+"]");
        tracker.setCustomPageVar("2", "[" + game.getType().name() + "]");
        tracker.send();

        if(pager!=null)
            pager.setCurrentItem(0, true);
        canGoBack=true;
    }
    public void showQuizPage(){

        pager.setCurrentItem(1, true);
        canGoBack=false;
    }
    public void showSelfootPage(){
        if(challengeInfos!=null && challengeInfos.isSelfoot())
            pager.setCurrentItem(2, true);
        else
            pager.setCurrentItem(3, true); // go directly to challenge if no selfoot
        // Cleared whichever page is chosen, so back then returns to the presentation.
        canGoBack=false;
    }

    public void showWaitPage(){

        // Index 4 is the result page; INVISIBLE hides the loading view but keeps its layout space.
        pager.setCurrentItem(4, true);
        canGoBack=false;
        loadingView.setVisibility(View.INVISIBLE);
    }

    public void showDialog(AlertDialog.Builder f){
        f.create().show();
    }

    @Override
    public void onBackPressed() {
        // Away from the presentation, back returns there instead of closing the activity.
        if(canGoBack)
        super.onBackPressed();
        else
            showPresentation();
    }
    public void handleResult(final int type, Intent data){

        // The result page is shown first for every type, before the branch-specific work.
        showWaitPage();


        if(type== 2){
            // quiz result is sent to the server before the score is shown
            captureButton.setVisibility(View.VISIBLE);
            resultFragment.masquerDefi();
            // The quiz data comes from the "result" serializable extra. sendParticipation runs 500
            // ms later on the same looper, after the waiting dialog has been shown.
            final DetailParticipationQuizzDto resultQuizz = (DetailParticipationQuizzDto) data.getSerializableExtra("result");
            showWaitingDialog("Participation", "Envoi de votre participation en cours");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendParticipation(type, resultQuizz);
                }
            }, 500);

        }else if(type== 3){
            // score comes back with the gameplay result
            captureButton.setVisibility(View.VISIBLE);
            resultFragment.masquerDefi();
            // Any missing extra defaults to 0.
            resultFragment.afficherScore(
                    data.getIntExtra("points",0),
                    data.getIntExtra("gain",0),
                    data.getIntExtra("score",0));

        }else if(type== 1){
            // Type 1 hides the capture button and the game part of the result page without showing
            // any score.
            captureButton.setVisibility(View.GONE);
            resultFragment.masquerJeu();
        }

        // For every type, the device info records the current date under date_derniere_pdj,
        // formatted with DateUtils.DATE_FORMAT.
        Bundle a4sData = new Bundle();
        a4sData.putString("date_derniere_pdj", DateUtils.DATE_FORMAT.format(new Date()));
        A4S.get(GameDetailActivity.this).updateDeviceInfo(a4sData);

    }


    public void sendParticipation(int type,DetailParticipationQuizzDto quizzResult){

        com.a.a.TrackingTag tracker;
        tracker=ContextAnalyticsTracker.getInstance(this).createEvent("3","jeux::jouer::"+ game.getName() +"::resultat_jeu");
        tracker.setCustomPageVar("2", "[" + game.getName() + "]");
        tracker.setCustomPageVar("3", "[" + game.getType().name() + "]");
        // The fourth page variable is [2] for type 1. Otherwise it is [1] when the quiz reports
        // completed equal to 0, and [0] in every other case, including a null result.
        if(type==1){
            tracker.setCustomPageVar("4", "[2]");
        }else{
            tracker.setCustomPageVar("4", quizzResult != null && quizzResult.getCompleted() == 0 ? "[1]" : "[0]"); // mode quizz
        }
        tracker.send();

        if(quizzResult!=null) {
            // The quiz result is serialized to JSON with Gson and encrypted with its own seed; the
            // seed itself is also sent unencrypted in the same payload.
            String data = new GsonBuilder().create().toJson(quizzResult);
            ParticipationQuizzDto postData = new ParticipationQuizzDto();
            postData.setIdJeu(game.getIdentifiant());
            postData.setSeed(quizzResult.getSeed());
            postData.setData(CryptUtils.encrypt(quizzResult.getSeed(),data));
            RestResponse<ScoreDto> scoreResult = gameApi.postQuizzParticipation(postData);

            //Affiche le score
            if (scoreResult != null && scoreResult.getBody() != null)
                resultFragment.afficherScore(
                        scoreResult.getBody().getPoint(),
                        scoreResult.getBody().getGain(),
                        scoreResult.getBody().getScore());
            // The score is shown only when the response has a body; the waiting dialog is then
            // closed whatever the outcome.
            hideWaitingDialog();

            // A response that is not OK opens a dialog whose only button sets RESULT_CANCELED and
            // finishes the activity.
            if (ResponseUtils.isOk(scoreResult)) {
                Log.d("Participation", "Participation enregistrée");
            } else {
                Log.d("Participation", "Alerte Fraude");
                // Appeler une boite de dialog Alerte
                final AlertDialog.Builder f = new AlertDialog.Builder(this);
                f.setTitle("Erreur");
                f.setMessage("Une erreur est survenue");
                f.setPositiveButton("Quitter", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        GameDetailActivity.this.setResult(Activity.RESULT_CANCELED);
                        GameDetailActivity.this.finish();
                    }
                });
                showDialog(f);
            }
        }

    }

}
