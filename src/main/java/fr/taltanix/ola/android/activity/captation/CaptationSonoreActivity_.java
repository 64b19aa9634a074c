/*
 * Binds SoundCaptationActivity to the activity_captation_sonore layout through the
 * AndroidAnnotations view notifier. onCreate swaps in its own notifier, registers itself, sets
 * dialogs, userSession and mediaStore, and reads the intent extras, all before super.onCreate, and
 * then sets the layout. That fires onViewChanged, which assigns five views and calls
 * scheduleCleanup. uploadAudio is moved onto BackgroundExecutor, and Builder stores the extras
 * under the keys that readIntentExtras reads back.
 */
package fr.taltanix.ola.android.activity.captation;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.bus.MainThreadBus;
import fr.taltanix.ola.android.components.commons.NonSwipeableViewPager;
import fr.taltanix.ola.android.dto.jeux.DefiDto;
import fr.taltanix.ola.android.dto.jeux.JeuDetailleDto;
import fr.taltanix.ola.android.jeux.CaptationServiceImpl;
import fr.taltanix.ola.android.utils.SingletonMessageHelper;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Interface de captation son
 */
public final class CaptationSonoreActivity_
    extends SoundCaptationActivity
    implements HasViews, OnViewChangedListener
{
        /**
         * A per-activity notifier; only view changes of this activity reach onViewChanged through
         * it.
         */
        private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

        @Override
        public void onCreate(Bundle savedInstanceState) {
            // Registration in initComponents goes to the current notifier, so this swap makes the
            // activity listen on viewNotifier until the previous one is restored two lines below.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
                initComponents(savedInstanceState);
                super.onCreate(savedInstanceState);
                OnViewChangedNotifier.replaceNotifier(previousNotifier);
                // Setting the layout triggers onViewChanged, so the views and scheduleCleanup are
                // ready only after this line.
                setContentView(R.layout.activity_captation_sonore);
        }

        private void initComponents(Bundle savedInstanceState) {
                OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
                dialogs = SingletonMessageHelper.getInstance(CaptationSonoreActivity_.this);
                userSession = MainThreadBus.getInstance(CaptationSonoreActivity_.this);
                mediaStore = new CaptationServiceImpl(CaptationSonoreActivity_.this);
                // Runs before super.onCreate, so game, taskId and challenge are set before the
                // base class starts.
                readIntentExtras();
        }

        @Override
        public void setContentView(int layoutResID) {
                super.setContentView(layoutResID);
                // Every setContentView overload notifies after the view is set, so each call runs
                // onViewChanged and scheduleCleanup again.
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

        public static CaptationSonoreActivity_.Builder builder(Context context) {
                return new CaptationSonoreActivity_.Builder(context);
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            // Below SDK 5, a first back key press with no repeat is sent to onBackPressed
            // directly; super still receives the key.
            if ((SdkVersionHelper.getSdkInt()<5) && (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)) {
                onBackPressed();
            }
            return super.onKeyDown(keyCode, event);
        }

        @Override
        public void onViewChanged(HasViews finder) {
                this.toolbarTitle = ((TextView) finder.findViewById(R.id.backToolbarText1));
                this.toolbar = ((Toolbar) finder.findViewById(R.id.captationToolbar));
                // controlsLayout is bound to the view whose id is backButton.
                this.controlsLayout = ((LinearLayout) finder.findViewById(R.id.backButton));
                this.subtitleView = ((TextView) finder.findViewById(R.id.backToolbarText2));
                this.viewPager = ((NonSwipeableViewPager) finder.findViewById(R.id.captationPager));
                // Called after all five views are assigned, so scheduleCleanup can use them.
                scheduleCleanup();
        }

        private void readIntentExtras() {
            Bundle extras_ = getIntent().getExtras();
            // A missing bundle or key leaves the matching field as it was.
            if (extras_!= null) {
                if (extras_.containsKey("jeu")) {
                    this.game = (JeuDetailleDto)extras_.getSerializable("jeu");
                }

                if (extras_.containsKey("idTas")) {
                    // The "idTas" extra is stored in taskId.
                    this.taskId = (Long)extras_.getSerializable("idTas");
                }

                if (extras_.containsKey("defi")) {
                    this.challenge = (DefiDto)extras_.getSerializable("defi");
                }

            }

        }

        @Override
        public void setIntent(Intent newIntent) {
                super.setIntent(newIntent);
                // Reading again keeps game, taskId and challenge in step with the replacing
                // intent.
                readIntentExtras();
        }

        @Override
        public void uploadAudio() {
            // The base uploadAudio runs on a BackgroundExecutor worker instead of the calling
            // thread.
            BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
                @Override
                public void execute() {
                    try {
                        CaptationSonoreActivity_.super.uploadAudio();
                    }
                    catch (Throwable exception) {
                        // A failure is passed to the default uncaught handler of the worker thread
                        // rather than being lost inside the executor.
                        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                    }
                }

            }
            );
        }

        public static class Builder
            extends ActivityIntentBuilder< CaptationSonoreActivity_ .Builder >
        {

                private Fragment fragment;
                private android.support.v4.app.Fragment supportFragment;

                public Builder(Context context) {
                        super(context, CaptationSonoreActivity_ .class);
                }

                @Override
                public void startForResult(int requestCode) {
                        // The launch path is tried in order: support fragment, platform fragment,
                        // Activity context, and then a plain start with no result.
                        if (supportFragment!= null) {
                                supportFragment.startActivityForResult(intent, requestCode);
                        } else {
                                if (fragment!= null) {
                                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                                } else {
                                        if (context instanceof Activity) {
                                                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                                        } else {
                                                context.startActivity(intent, lastOptions);
                                        }
                                }
                        }
                }

                public CaptationSonoreActivity_.Builder withGame(JeuDetailleDto game) {
                        // Keys "jeu", "idTas" and "defi" must stay equal to those in
                        // readIntentExtras.
                        return super.extra("jeu", game);
                }

                public CaptationSonoreActivity_.Builder withTasId(Long tasId) {
                        return super.extra("idTas", tasId);
                }

                public CaptationSonoreActivity_.Builder withChallenge(DefiDto challenge) {
                        return super.extra("defi", challenge);
                }

        }

}
