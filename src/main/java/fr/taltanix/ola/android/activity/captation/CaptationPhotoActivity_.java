/*
 * Binds CaptationBaseActivity to the activity_captation_video layout and its views through the
 * AndroidAnnotations view notifier. onCreate swaps in its own notifier, registers itself, sets the
 * bus and upload service, and reads the intent extras into tasId, game and challenge, all before
 * super.onCreate. Setting the layout then fires onViewChanged, which looks up the views, wires the
 * info button and calls scheduleCleanup. uploadCapture is moved to BackgroundExecutor, and
 * finishWithResult is posted back to the main thread. Builder writes the same extra keys that
 * readIntentExtras reads.
 */
package fr.taltanix.ola.android.activity.captation;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.bus.MainThreadBus;
import fr.taltanix.ola.android.components.commons.NonSwipeableViewPager;
import fr.taltanix.ola.android.dto.jeux.DefiDto;
import fr.taltanix.ola.android.dto.jeux.JeuDetailleDto;
import fr.taltanix.ola.android.jeux.CaptationServiceImpl;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Interface de captation photo
 */
public final class CaptationPhotoActivity_
    extends CaptationBaseActivity
    implements HasViews, OnViewChangedListener
{
        private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();
        /**
         * Bound to the main looper, so work posted from the upload worker runs on the UI thread.
         */
        private Handler handler3 = new Handler(Looper.getMainLooper());

        @Override
        public void onCreate(Bundle savedInstanceState) {
            // The static registration in initComponents goes to whichever notifier is current, so
            // the swap makes this activity listen on viewNotifier; the previous notifier is
            // restored afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
                initComponents(savedInstanceState);
                super.onCreate(savedInstanceState);
                OnViewChangedNotifier.replaceNotifier(previousNotifier);
                // Called after super.onCreate; the setContentView override notifies viewNotifier,
                // which runs onViewChanged and therefore scheduleCleanup.
                setContentView(R.layout.activity_captation_video);
        }

        private void initComponents(Bundle savedInstanceState) {
                OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
                backgroundHelper = MainThreadBus.getInstance(CaptationPhotoActivity_.this);
                uploader = new CaptationServiceImpl(CaptationPhotoActivity_.this);
                // Extras are read before super.onCreate, so the fields are set before the base
                // class runs.
                readIntentExtras();
        }

        @Override
        public void setContentView(int layoutResID) {
                super.setContentView(layoutResID);
                // Each overload notifies after the view is set, so every content change binds the
                // views again and runs scheduleCleanup again.
                viewNotifier.notifyViewChanged((HasViews) this);
        }

        @Override
        public void setContentView(View view, ViewGroup.LayoutParams params) {
                super.setContentView(view, params);
                viewNotifier.notifyViewChanged((HasViews) this);
        }

        @Override
        public void setContentView(View view) {
                super.setContentView(view);
                viewNotifier.notifyViewChanged((HasViews) this);
        }

        public static CaptationPhotoActivity_.Builder builder(Context context) {
                return new CaptationPhotoActivity_.Builder(context);
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            // Below SDK 5, a first back press with no repeat is routed to onBackPressed by hand;
            // the key is still passed on to super.
            if ((SdkVersionHelper.getSdkInt()<5) && (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)) {
                onBackPressed();
            }
            return super.onKeyDown(keyCode, event);
        }

        @Override
        public void onViewChanged(HasViews finder) {
                this.toolbar = ((Toolbar) finder.findViewById(R.id.backToolbar));
                this.pager = ((NonSwipeableViewPager) finder.findViewById(R.id.captationPager));
                this.toolbarTitle = ((TextView) finder.findViewById(R.id.backToolbarText));
                this.infoButton = ((LinearLayout) finder.findViewById(R.id.infoJeuButton));
                this.backButton = ((LinearLayout) finder.findViewById(R.id.backButton));
                this.fragmentContainer = ((RelativeLayout) finder.findViewById(R.id.fragmentContainer));
                // The info button is optional in the layout, so a listener is set only when it is
                // found.
                if (infoButton!= null) {
                    infoButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        CaptationPhotoActivity_.this.showGameInfo();
                    }

                });

            }

            // Runs last because scheduleCleanup uses pager, toolbarTitle and backButton, which are
            // all assigned above.
            scheduleCleanup();
        }

        private void readIntentExtras() {
            Bundle extras_ = getIntent().getExtras();
            // A missing key leaves its field unchanged.
            if (extras_!= null) {
                if (extras_.containsKey("idTas")) {
                    this.tasId = (Long)extras_.getSerializable("idTas");
                }

                if (extras_.containsKey("jeu")) {
                    this.game = (JeuDetailleDto)extras_.getSerializable("jeu");
                }

                if (extras_.containsKey("defi")) {
                    this.challenge = (DefiDto)extras_.getSerializable("defi");
                }

            }

        }

        @Override
        public void setIntent(Intent newIntent) {
                super.setIntent(newIntent);
                // Re-reads the extras so the fields follow the replacing intent.
                readIntentExtras();
        }

        @Override
        public void finishWithResult() {
            // uploadCapture runs on a worker thread and may call this, so setResult and finish are
            // posted to the main looper.
            this.handler3 .post(new Runnable() {
                @Override
                public void run() {
                     CaptationPhotoActivity_.super.finishWithResult();
                }
            });
        }

        @Override
        public void uploadCapture() {
            // The base upload does network and file work, so it runs off the UI thread here.
            BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
                @Override
                public void execute() {
                    try {
                        CaptationPhotoActivity_.super.uploadCapture();
                    }
                    catch (Throwable exception) {
                        // Any Throwable is handed to the default uncaught handler instead of being
                        // dropped silently by the executor.
                        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                    }
                }

            }
            );
        }

        public static class Builder
            extends ActivityIntentBuilder< CaptationPhotoActivity_ .Builder >
        {

                private Fragment fragment;
                private android.support.v4.app.Fragment supportFragment;

                public Builder(Context context) {
                        super(context, CaptationPhotoActivity_ .class);
                }

                @Override
                public void startForResult(int requestCode) {
                        // Chooses the launcher in order: support fragment, then platform fragment,
                        // then the context if it is an Activity.
                        if (supportFragment!= null) {
                                supportFragment.startActivityForResult(intent, requestCode);
                        } else {
                                if (fragment!= null) {
                                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                                } else {
                                        if (context instanceof Activity) {
                                                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                                        } else {
                                                // A context that is not an Activity can only start
                                                // the activity; no result comes back to it.
                                                context.startActivity(intent, lastOptions);
                                        }
                                }
                        }
                }

                public CaptationPhotoActivity_.Builder withTasId(Long tasId) {
                        // "idTas", "jeu" and "defi" must match the keys read by readIntentExtras.
                        return super.extra("idTas", tasId);
                }

                public CaptationPhotoActivity_.Builder withGame(JeuDetailleDto game) {
                        return super.extra("jeu", game);
                }

                public CaptationPhotoActivity_.Builder withChallenge(DefiDto challenge) {
                        return super.extra("defi", challenge);
                }

        }

}
