package fr.taltanix.ola.android.activity.captation;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

/**
 * Interface de captation video
 */
public final class CaptationVideoActivity_
    extends PhotoCaptureActivity
    implements a.a.a.c.a_2, a.a.a.c.b_2
{
        /**
         * viewNotifier receives this activity after each setContentView overload, so every way of
         * setting content leads to the same follow-up.
         */
        private final a.a.a.c.c viewNotifier = new a.a.a.c.c();

        @Override
        public void onCreate(Bundle savedInstanceState) {
            // Restored after super.onCreate, so only initComponents and the base onCreate run with
            // viewNotifier in place.
            a.a.a.c.c previousNotifier = a.a.a.c.c.a(viewNotifier);
                // Assigns userSession and reads the extras before PhotoCaptureActivity.onCreate
                // runs.
                initComponents(savedInstanceState);
                super.onCreate(savedInstanceState);
                a.a.a.c.c.a(previousNotifier);
                setContentView(R.layout.activity_captation_video);
        }

        private void initComponents(Bundle savedInstanceState) {
                a.a.a.c.c.a((a.a.a.c.b_2) this);
                userSession = MainThreadBus.getInstance(CaptationVideoActivity_.this);
                readIntentExtras();
        }

        @Override
        public void setContentView(int layoutResID) {
                super.setContentView(layoutResID);
                viewNotifier.a((a.a.a.c.a_2) this);
        }

        @Override
        public void setContentView(View view, ViewGroup.LayoutParams params) {
                super.setContentView(view, params);
                viewNotifier.a((a.a.a.c.a_2) this);
        }

        @Override
        public void setContentView(View view) {
                super.setContentView(view);
                viewNotifier.a((a.a.a.c.a_2) this);
        }

        public static CaptationVideoActivity_.Builder builder(Context context) {
                return new CaptationVideoActivity_.Builder(context);
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            // Only a non-repeated Back press calls onBackPressed. The key event is still passed to
            // super afterwards.
            if ((a.a.a.b_2.a()<5) && (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)) {
                onBackPressed();
            }
            return super.onKeyDown(keyCode, event);
        }

        /**
         * Binds the views, then calls scheduleCleanup once they are assigned.
         */
        @Override
        public void a(a.a.a.c.a_2 finder) {
                this.viewPager = ((NonSwipeableViewPager) finder.findViewById(R.id.captationPager));
                this.toolbar = ((Toolbar) finder.findViewById(R.id.backToolbar));
                // controlsLayout is bound to the info button, so a click opens the game details.
                this.controlsLayout = ((LinearLayout) finder.findViewById(R.id.infoJeuButton));
                this.fragmentContainer = ((RelativeLayout) finder.findViewById(R.id.fragmentContainer));
                this.titleView = ((TextView) finder.findViewById(R.id.backToolbarText));
                this.backButton = ((LinearLayout) finder.findViewById(R.id.backButton));
                if (controlsLayout!= null) {
                    controlsLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        CaptationVideoActivity_.this.showGameDetails();
                    }

                });

            }

            scheduleCleanup();
        }

        /**
         * Only "jeu" and "defi" are read. This activity takes no idTas, and its Builder offers no
         * withTasId.
         */
        private void readIntentExtras() {
            Bundle extras_ = getIntent().getExtras();
            if (extras_!= null) {
                if (extras_.containsKey("jeu")) {
                    this.game = (JeuDetailleDto)extras_.getSerializable("jeu");
                }

                if (extras_.containsKey("defi")) {
                    this.challenge = (DefiDto)extras_.getSerializable("defi");
                }

            }

        }

        /**
         * A new intent refreshes the fields. Keys absent from it keep their previous values.
         */
        @Override
        public void setIntent(Intent newIntent) {
                super.setIntent(newIntent);
                readIntentExtras();
        }

        public static class Builder
            extends a.a.a.a.a_2< CaptationVideoActivity_ .Builder >
        {

                private Fragment fragment;
                private android.support.v4.app.Fragment supportFragment;

                public Builder(Context context) {
                        super(context, CaptationVideoActivity_ .class);
                }

                /**
                 * A support fragment is preferred, then a framework fragment, then an Activity.
                 * Any other Context starts the activity without a result.
                 */
                @Override
                public void a(int requestCode) {
                        if (supportFragment!= null) {
                                supportFragment.startActivityForResult(c, requestCode);
                        } else {
                                if (fragment!= null) {
                                        fragment.startActivityForResult(c, requestCode, a);
                                } else {
                                        if (b instanceof Activity) {
                                                android.support.v4.app.a_2.a(((Activity) b), c, requestCode, a);
                                        } else {
                                                b.startActivity(c, a);
                                        }
                                }
                        }
                }

                public CaptationVideoActivity_.Builder withGame(JeuDetailleDto game) {
                        return super.a("jeu", game);
                }

                public CaptationVideoActivity_.Builder withChallenge(DefiDto challenge) {
                        return super.a("defi", challenge);
                }

        }

}
