/*
 * Hosts the true/false swipe quiz screen and connects it to the game logic in QuizzTinderBase
 * through the AndroidAnnotations view-notification API. onCreate registers this activity as a view
 * listener and reads the "jeu" extra before the parent's onCreate runs. Setting the content view
 * then fires onViewChanged, which looks up the two answer buttons and the card effect view,
 * attaches their click handlers and calls afterViews to load the game. QuizzTinderIntentBuilder
 * builds the launch intent that carries the game and starts the activity with it.
 */
package fr.taltanix.ola.android.activity.quizz.tinder;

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
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.dto.jeux.JeuDetailleDto;

public final class QuizzTinderActivity_ extends QuizzTinderBase
    implements HasViews, OnViewChangedListener
{

    /**
     * Each instance has its own notifier, and every setContentView overload below fires it. It
     * reaches the listeners that were registered while it was the current notifier.
     */
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in around init and super.onCreate. The value handed back is
        // passed to OnViewChangedNotifier.replaceNotifier again afterwards, so keep that pairing and order.
        OnViewChangedNotifier previous$ = OnViewChangedNotifier.replaceNotifier(notifier);
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous$);
        // The layout is set only after the previous notifier is restored. The override still fires
        // this activity's own notifier, so onViewChanged runs here, once the parent onCreate has
        // finished.
        setContentView(R.layout.activity_quizz_tinder_new);
    }

    private void init(Bundle savedInstanceState) {
        // Registration goes to whichever notifier was swapped in just before init, which is this
        // activity's notifier.
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
        // Reading the extras here, before super.onCreate, means jeu is already set by the time
        // afterViews calls loadGame.
        injectExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        notifier.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        notifier.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        notifier.notifyViewChanged(((HasViews) this));
    }

    public static QuizzTinderIntentBuilder newIntentBuilder(Context context) {
        return new QuizzTinderIntentBuilder(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API level 5, a first press of the back key (code 4) is turned into onBackPressed,
        // and key repeats are ignored. The event is still passed on to the parent handler in every
        // case.
        if ((SdkVersionHelper.getSdkInt() < 5)&&(keyCode == 4)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(final HasViews views) {
        // A lookup returns null when the layout has no such id, so each listener is attached only
        // when its view is found.
        trueButton = ((ImageView) views.findViewById(R.id.quizzBtnTrue));
        cardEffect = views.findViewById(R.id.tinder_card_effect);
        falseButton = ((ImageView) views.findViewById(R.id.quizzBtnFalse));
        if (trueButton!= null) {
            trueButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // The true button checks the answer through next(), which counts as right when
                    // answerIndex is 0.
                    QuizzTinderActivity_.this.next();
                }

            }
            );
        }
        if (falseButton!= null) {
            falseButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // The false button checks the answer through setImage(), which counts as right
                    // when answerIndex is 1.
                    QuizzTinderActivity_.this.setImage();
                }

            }
            );
        }
        // afterViews runs only after all three fields are bound, because onQuestionShown and the
        // image methods use them.
        afterViews();
    }

    private void injectExtras() {
        Bundle extras$ = this.getIntent().getExtras();
        // If the extras or the "jeu" key are missing, jeu keeps its current value, which is null
        // on first creation.
        if (((extras$!= null)&&extras$.containsKey("jeu"))) {
            jeu = ((JeuDetailleDto) extras$.getSerializable("jeu"));
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Replacing the intent reads "jeu" again, so jeu follows the latest intent.
        super.setIntent(newIntent);
        injectExtras();
    }

    public static class QuizzTinderIntentBuilder
        extends ActivityIntentBuilder<QuizzTinderIntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public QuizzTinderIntentBuilder(Context context) {
            super(context, QuizzTinderActivity_.class);
        }

        /**
         * The launcher is chosen in order: support fragment, then platform fragment, then
         * activity. A context that is not an activity falls back to plain startActivity, and in
         * that case the request code is dropped and no result comes back.
         */
        @Override
        public void startForResult(int requestCode) {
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

        public QuizzTinderIntentBuilder withJeu(JeuDetailleDto value) {
            // The value is stored under the same "jeu" key that injectExtras reads back with
            // getSerializable.
            return super.extra("jeu", value);
        }

    }

}
