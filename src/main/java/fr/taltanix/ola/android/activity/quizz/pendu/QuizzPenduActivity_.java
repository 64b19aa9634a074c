/*
 * Concrete hangman quiz activity. It reads the "jeu" game extra and sets the layout. When the
 * views appear, it binds the letter dispenser, answer text and container, then calls initViews,
 * which starts loading the game. Builder creates the launching Intent with the game extra. It
 * starts the activity from a support fragment, a fragment, an activity or a plain context, in that
 * order of preference.
 */
package fr.taltanix.ola.android.activity.quizz.pendu;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.components.quizz.LetterDispenser;
import fr.taltanix.ola.android.dto.jeux.JeuDetailleDto;

public final class QuizzPenduActivity_ extends QuizzPenduBase
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only while super.onCreate runs, so the listener registered in
        // initAfterInject lands in viewNotifier. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        initAfterInject(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This runs after injectExtras, so game is already set when the view notification calls
        // onViewChanged and then initViews.
        setContentView(R.layout.activity_quizz_pendu_new);
    }

    private void initAfterInject(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        injectExtras();
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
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

    public static QuizzPenduActivity_.Builder intentBuilder(Context context) {
        return new QuizzPenduActivity_.Builder(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK level 5 the back key is sent to onBackPressed by hand, so the timer cancel in
        // QuizzActivity still runs.
        if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

	@Override
	public void onViewChanged(HasViews finder) {
	        // These fields must be bound before initViews, because it uses letterDispenser and
	        // loadGame writes to the views.
	        letterDispenser = (LetterDispenser) finder.findViewById(R.id.letterDispenser);
	        answerView = (TextView) finder.findViewById(R.id.reponseQuizz);
	        relativeContainer = ((RelativeLayout) finder.findViewById(R.id.relativeContainer));
	        initViews();
	}

    private void injectExtras() {
        Bundle extras_ = getIntent().getExtras();
        // If the extra is missing, game keeps its previous value.
        if (extras_!= null) {
            if (extras_.containsKey("jeu")) {
                JeuDetailleDto game_ = ((JeuDetailleDto) extras_.getSerializable("jeu"));
                this.game = game_;
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Calls injectExtras again so game follows a replacement intent.
        injectExtras();
    }

    public static class Builder
        extends ActivityIntentBuilder<QuizzPenduActivity_ .Builder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public Builder(Context context) {
            super(context, QuizzPenduActivity_.class);
        }

        /**
         * Starts the activity with a request code that is passed back to your {@link #onActivityResult(int, int, Intent) onActivityResult} method implementation.
         * @param requestCode The code that will be passed back to your <code>onActivityResult()</code> method implementation
         */
        @Override
        public void startForResult(int requestCode) {
            // A support fragment takes precedence, then a framework fragment, then an Activity
            // context. A plain context cannot return a result, so it only starts the activity.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
        }

        public QuizzPenduActivity_.Builder withJeu(JeuDetailleDto jeu) {
            // Stores the game under the "jeu" key that injectExtras reads.
            return ((QuizzPenduActivity_.Builder) super.extra("jeu", jeu));
        }

    }

}
