/*
 * A concrete GameDetailActivity that injects its collaborators and the identifiantJeu extra, binds
 * the toolbar, pager, progress bar and buttons, and splits work by thread. onCreate injects before
 * super.onCreate, then setContentView fires onViewChanged, which binds the views and calls
 * scheduleCleanup. View updates such as showWaitPage, showDialog, refreshFragments and
 * selectChallenge are posted to the main looper, while loadChallenge and sendParticipation run on
 * BackgroundExecutor. Results for request codes 1 to 3 go to the photo, video and audio handlers.
 */
package fr.taltanix.ola.android.activity.jeux;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.cache2.FileDownloaderSingleton;
import fr.taltanix.ola.android.cache2.GameCacheSingleton;
import fr.taltanix.ola.android.cache2.ProfileCacheSingleton;
import fr.taltanix.ola.android.bus.MainThreadBus;
import fr.taltanix.ola.android.components.commons.NonSwipeableViewPager;
import fr.taltanix.ola.android.jeux.JeuxServiceImpl;
import fr.taltanix.ola.android.utils.SingletonMessageHelper;
import fr.taltanix.ola.android.dto.jeux.DetailParticipationQuizzDto;
import fr.taltanix.ola.android.dto.jeux.InfosDefiDto;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PreambuleJeuActivity_ extends GameDetailActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Builder that launches this screen; when it is built from a support Fragment, the result
     * returns to that fragment.
     */
    public static class PreambuleIntentBuilder extends ActivityIntentBuilder<PreambuleIntentBuilder> {
        private Fragment supportFragment;
        private android.app.Fragment appFragment;
        public PreambuleIntentBuilder(Context context) {
            super(context, PreambuleJeuActivity_.class);
        }
        /**
         * Uses the fragment's activity as the context and keeps the fragment, so startForResult
         * delivers the result to it.
         */
        public PreambuleIntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), PreambuleJeuActivity_.class);
            supportFragment = fragment;
        }

        /**
         * Order: support fragment, then framework fragment, then Activity context; a non-Activity
         * Context starts the screen without a result.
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
         * Stored under identifiantJeu, which injectExtras reads into pageIndex.
         */
        public PreambuleIntentBuilder withIdentifiant(int identifiant){
        	return super.extra("identifiantJeu", identifiant);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs while this activity's notifier is current, so its listener registration
        // lands here; the previous notifier is restored before setContentView triggers it.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
        setContentView(R.layout.activity_jeu_preambule);
    }

    /**
     * Each field gets the instance shown, with this activity as its context; pageIndex is read
     * from the intent before super.onCreate runs.
     */
    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        challengeService = FileDownloaderSingleton.getInstance(this);
        gameService = GameCacheSingleton.getInstance(this);
        analytics = MainThreadBus.getInstance(this);
        navigator = SingletonMessageHelper.getInstance(this);
        resultsPager = ProfileCacheSingleton.getInstance(this);
        gameApi = new JeuxServiceImpl(this);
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

    public static PreambuleJeuActivity_.PreambuleIntentBuilder intentBuilder(Context context) {
        return new PreambuleJeuActivity_.PreambuleIntentBuilder(context);
    }

    /**
     * Lets a support fragment start this screen and receive its result.
     */
    public static PreambuleJeuActivity_.PreambuleIntentBuilder intentBuilder(Fragment fragment) {
        return new PreambuleJeuActivity_.PreambuleIntentBuilder(fragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (SdkVersionHelper.getSdkInt() < 5) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Ids and fields pair as written, e.g. captureButton takes backButton and loadingView
        // takes infoJeuButton; scheduleCleanup runs only after all six are bound.
        progressBar = ((ProgressBar) (finder.findViewById(R.id.jeuPreambuleProgressBar)));
        pager = ((NonSwipeableViewPager) (finder.findViewById(R.id.jeuPreambulePager)));
        captureButton = ((LinearLayout) (finder.findViewById(R.id.backButton)));
        toolbar = ((Toolbar) (finder.findViewById(R.id.backToolbar)));
        loadingView = ((LinearLayout) (finder.findViewById(R.id.infoJeuButton)));
        contentView = ((TextView) (finder.findViewById(R.id.backToolbarText)));
        scheduleCleanup();
    }

    /**
     * pageIndex keeps its previous value when the identifiantJeu extra is absent.
     */
    private void injectExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("identifiantJeu")) {
                pageIndex = extras_.getInt("identifiantJeu");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads identifiantJeu from the new intent into pageIndex.
        super.setIntent(newIntent);
        injectExtras();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first in every case. Codes 1, 2 and 3 then go to onPhotoResult, onVideoResult
        // and onAudioResult with the result code and data, and any other code is ignored here.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            case 1:
                onPhotoResult(resultCode, data);
                break;
            case 2:
                onVideoResult(resultCode, data);
                break;
            case 3:
                onAudioResult(resultCode, data);
                break;
            default:
                break;
        }
    }

    @Override
    public void showWaitPage() {
        // Posted so that a caller on a background thread still updates the views on the main
        // looper.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                PreambuleJeuActivity_.super.showWaitPage();
            }
        });
    }

    @Override
    public void showDialog(final AlertDialog.Builder builder) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                PreambuleJeuActivity_.super.showDialog(builder);
            }
        });
    }

    @Override
    public void refreshFragments() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                PreambuleJeuActivity_.super.refreshFragments();
            }
        });
    }

    /**
     * Both arguments are final copies captured by the runnable; the selection runs later on the
     * main looper, after this call returns.
     */
    @Override
    public void selectChallenge(final InfosDefiDto challenge, final boolean autoStart) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                PreambuleJeuActivity_.super.selectChallenge(challenge, autoStart);
            }
        });
    }

    /**
     * Sends the quiz participation off the main thread; any Throwable goes to the default uncaught
     * exception handler rather than staying inside the executor.
     */
    @Override
    public void sendParticipation(final int idDefi, final DetailParticipationQuizzDto participationDto) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    PreambuleJeuActivity_.super.sendParticipation(idDefi, participationDto);
                } catch (Throwable exception) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }
        });
    }

    /**
     * Loads the challenge in the background with the same error forwarding; autoStart passes
     * unchanged to the inherited method.
     */
    @Override
    public void loadChallenge(final boolean autoStart) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    PreambuleJeuActivity_.super.loadChallenge(autoStart);
                } catch (Throwable exception) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }
        });
    }
}
