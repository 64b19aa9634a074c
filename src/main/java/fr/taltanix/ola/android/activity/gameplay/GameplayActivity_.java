/*
 * A concrete GameplayActivity that wires its collaborators and moves work onto the right threads.
 * onCreate injects the message helper, a JeuxServiceImpl and the idJeu extra. setContentView then
 * notifies onViewChanged, which binds webView and gameplayView and calls scheduleCleanup. Methods
 * that touch views are posted to the main looper, while loadGame and submitParticipation run on
 * BackgroundExecutor, so network results reach the UI through those posted overrides.
 */
package fr.taltanix.ola.android.activity.gameplay;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.jeux.JeuxServiceImpl;
import fr.taltanix.ola.android.utils.SingletonMessageHelper;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

public final class GameplayActivity_ extends GameplayActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Notifier that collects the view-changed listeners registered while it is current and fires
     * them after each setContentView.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public static class GameplayIntentBuilder extends ActivityIntentBuilder<GameplayIntentBuilder> {
        private android.support.v4.app.Fragment supportFragment;
        private Fragment appFragment;
        public GameplayIntentBuilder(Context context) {
            super(context, GameplayActivity_.class);
        }

        /**
         * Starts the activity for a result from the support fragment, else the framework fragment,
         * else an Activity context; a plain Context can only start it without a result.
         */
        @Override
        public void startForResult(int requestCode) {
            if (supportFragment != null){
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (appFragment != null){
                appFragment.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult((Activity)context, intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent, lastOptions);
                }
            }
        }
        
        /**
         * Stores the id under idJeu, the key that injectExtras reads into gameId.
         */
        public GameplayIntentBuilder withGameId(int gameId){
        	return super.extra("idJeu", gameId);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this activity's notifier before injection makes the listener registered in
        // injectDependencies land here. The previous notifier is restored before setContentView
        // triggers onViewChanged.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
        setContentView(R.layout.activity_gameplay);
    }

    /**
     * gameId is read from the intent before super.onCreate, so it is set by the time
     * scheduleCleanup uses it.
     */
    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        repository = SingletonMessageHelper.getInstance(this);
        gameService = new JeuxServiceImpl(this);
        injectExtras();
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged((HasViews) this);
    }

    public static GameplayActivity_.GameplayIntentBuilder intentBuilder(Context context) {
        return new GameplayActivity_.GameplayIntentBuilder(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API level 5, only a first, non-repeated back key press is routed to onBackPressed
        // by hand; the event still goes to super.
        if (SdkVersionHelper.getSdkInt() < 5) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Binds both views, then runs scheduleCleanup, which replaces webView with a new WebView
        // added to gameplayView.
        webView = ((WebView) (finder.findViewById(R.id.webView)));
        gameplayView = ((FrameLayout) (finder.findViewById(R.id.gameplayView)));
        scheduleCleanup();
    }

    /**
     * Leaves gameId at 0 when there are no extras or no idJeu key.
     */
    private void injectExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("idJeu")) {
                gameId = extras_.getInt("idJeu");
            }
        }
    }

    /**
     * Re-reads idJeu from the new intent into gameId.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras();
    }

    /**
     * The JavaScript bridge calls this off the main thread; posting makes every check of
     * awaitingParticipation run on the main looper, in order.
     */
    @Override
    public void onStackReceived(final String stack) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                GameplayActivity_.super.onStackReceived(stack);
            }
        });
    }

    /**
     * Reached from loadGame on a background thread; posting lets the web view be used on the main
     * thread.
     */
    @Override
    public void loadGameHtml(final String content, final String assets) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                GameplayActivity_.super.loadGameHtml(content, assets);
            }
        });
    }

    @Override
    public void showDialog(final AlertDialog.Builder builder) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                GameplayActivity_.super.showDialog(builder);
            }
        });
    }

    /**
     * Called from the bridge's quickExit and from loadGame's failure branches, both of which run
     * off the main thread.
     */
    @Override
    public void cancelAndFinish() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                GameplayActivity_.super.cancelAndFinish();
            }
        });
    }

    /**
     * Runs the REST post off the main thread; any Throwable is passed to the default uncaught
     * exception handler instead of staying inside the executor. Réessayer in the error dialog
     * re-enters here and runs again in the background.
     */
    @Override
    public void submitParticipation(final String stack) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    GameplayActivity_.super.submitParticipation(stack);
                } catch (Throwable exception) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }
        });
    }

    /**
     * Same background pattern, applied to fetching the game detail.
     */
    @Override
    public void loadGame() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    GameplayActivity_.super.loadGame();
                } catch (Throwable exception) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }
        });
    }
}
