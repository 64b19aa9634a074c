/*
 * Binds PhotoCaptureActivity to the activity_captation_video layout through the AndroidAnnotations
 * view notifier. onCreate swaps in its own notifier, registers itself, sets userSession and reads
 * the game and challenge extras, all before super.onCreate, and then sets the layout. That fires
 * onViewChanged, which assigns six views, wires the info button to showGameDetails and calls
 * scheduleCleanup. Unlike the photo and sound variants, it reads no tas id and moves no upload to
 * a worker. Builder can only add the game and the challenge.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.bus.MainThreadBus;
import fr.taltanix.ola.android.components.commons.NonSwipeableViewPager;
import fr.taltanix.ola.android.dto.jeux.DefiDto;
import fr.taltanix.ola.android.dto.jeux.JeuDetailleDto;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Interface de captation video
 */
public final class CaptationVideoActivity_
    extends PhotoCaptureActivity
    implements HasViews, OnViewChangedListener
{
        /**
         * A per-activity notifier through which setContentView reaches onViewChanged.
         */
        private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

        @Override
        public void onCreate(Bundle savedInstanceState) {
            // The static registration in initComponents lands on the current notifier, so it is
            // swapped in first and the old one restored after super.onCreate.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
                initComponents(savedInstanceState);
                super.onCreate(savedInstanceState);
                OnViewChangedNotifier.replaceNotifier(previousNotifier);
                // The layout is set after super.onCreate, so the views and scheduleCleanup become
                // available only from here on.
                setContentView(R.layout.activity_captation_video);
        }

        private void initComponents(Bundle savedInstanceState) {
                OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
                userSession = MainThreadBus.getInstance(CaptationVideoActivity_.this);
                // Runs before super.onCreate so game and challenge are already set when the base
                // class starts.
                readIntentExtras();
        }

        @Override
        public void setContentView(int layoutResID) {
                super.setContentView(layoutResID);
                // Each overload notifies after the view changes, so every call binds the views
                // again and reruns scheduleCleanup.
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

        public static CaptationVideoActivity_.Builder builder(Context context) {
                return new CaptationVideoActivity_.Builder(context);
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            // Below SDK 5, a non-repeated back key press is sent to onBackPressed by hand, and
            // super still gets the key.
            if ((SdkVersionHelper.getSdkInt()<5) && (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)) {
                onBackPressed();
            }
            return super.onKeyDown(keyCode, event);
        }

        @Override
        public void onViewChanged(HasViews finder) {
                this.viewPager = ((NonSwipeableViewPager) finder.findViewById(R.id.captationPager));
                this.toolbar = ((Toolbar) finder.findViewById(R.id.backToolbar));
                // controlsLayout is bound to the view whose id is infoJeuButton, and clicking it
                // opens the game details.
                this.controlsLayout = ((LinearLayout) finder.findViewById(R.id.infoJeuButton));
                this.fragmentContainer = ((RelativeLayout) finder.findViewById(R.id.fragmentContainer));
                this.titleView = ((TextView) finder.findViewById(R.id.backToolbarText));
                this.backButton = ((LinearLayout) finder.findViewById(R.id.backButton));
                // The listener is set only when the layout contains that view.
                if (controlsLayout!= null) {
                    controlsLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        CaptationVideoActivity_.this.showGameDetails();
                    }

                });

            }

            // Runs after every view is assigned, since scheduleCleanup may use any of them.
            scheduleCleanup();
        }

        private void readIntentExtras() {
            Bundle extras_ = getIntent().getExtras();
            // Only "jeu" and "defi" are read; a missing key leaves its field unchanged.
            if (extras_!= null) {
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
                // Re-reading keeps game and challenge in step with the replacing intent.
                readIntentExtras();
        }

        public static class Builder
            extends ActivityIntentBuilder< CaptationVideoActivity_ .Builder >
        {

                private Fragment fragment;
                private android.support.v4.app.Fragment supportFragment;

                public Builder(Context context) {
                        super(context, CaptationVideoActivity_ .class);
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

                public CaptationVideoActivity_.Builder withGame(JeuDetailleDto game) {
                        // The keys "jeu" and "defi" match those read in readIntentExtras.
                        return super.extra("jeu", game);
                }

                public CaptationVideoActivity_.Builder withChallenge(DefiDto challenge) {
                        return super.extra("defi", challenge);
                }

        }

}
