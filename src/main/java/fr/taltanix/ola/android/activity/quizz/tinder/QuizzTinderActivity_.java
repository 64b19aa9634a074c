package fr.taltanix.ola.android.activity.quizz.tinder;

import a.a.a.c.a_2;
import a.a.a.c.b_2;
import a.a.a.c.c;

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

/**
 * Final activity for the true/false quiz. The layout is set in onCreate and the extras are read
 * before the base class's onCreate runs.
 */
public final class QuizzTinderActivity_ extends QuizzTinderBase
    implements a_2, b_2
{

    private final c notifier = new c();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in around init and super.onCreate. The value handed back is
        // passed to c.a again afterwards, so keep that pairing and order.
        c previous$ = c.a(notifier);
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        c.a(previous$);
        // The layout is set only after super.onCreate has returned.
        setContentView(R.layout.activity_quizz_tinder_new);
    }

    private void init(Bundle savedInstanceState) {
        c.a(((b_2) this));
        injectExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        // All three setContentView overloads end with the same notifier call once the layout is in
        // place. Keep them in step.
        super.setContentView(layoutResID);
        notifier.a(((a_2) this));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        notifier.a(((a_2) this));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        notifier.a(((a_2) this));
    }

    public static QuizzTinderIntentBuilder newIntentBuilder(Context context) {
        return new QuizzTinderIntentBuilder(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // keyCode 4 is KeyEvent.KEYCODE_BACK. Only the first press is handled, since repeats are
        // ignored, and the event still goes to super afterwards.
        if ((a.a.a.b_2.a() < 5)&&(keyCode == 4)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void a(final a_2 views) {
        // Either button may be missing from the layout, so listeners are attached only to views
        // that were found.
        trueButton = ((ImageView) views.findViewById(R.id.quizzBtnTrue));
        cardEffect = views.findViewById(R.id.tinder_card_effect);
        falseButton = ((ImageView) views.findViewById(R.id.quizzBtnFalse));
        if (trueButton!= null) {
            trueButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // The "true" button is wired to next(). Despite the name, that method judges
                    // the answer.
                    QuizzTinderActivity_.this.next();
                }

            }
            );
        }
        if (falseButton!= null) {
            falseButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // The "false" button is wired to setImage(). Despite the name, that method
                    // judges the answer.
                    QuizzTinderActivity_.this.setImage();
                }

            }
            );
        }
        afterViews();
    }

    private void injectExtras() {
        Bundle extras$ = this.getIntent().getExtras();
        // If "jeu" is absent, jeu keeps its previous value, which may still be null.
        if (((extras$!= null)&&extras$.containsKey("jeu"))) {
            jeu = ((JeuDetailleDto) extras$.getSerializable("jeu"));
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras so that a new intent replaces jeu.
        injectExtras();
    }

    public static class QuizzTinderIntentBuilder
        extends a.a.a.a.a_2<QuizzTinderIntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public QuizzTinderIntentBuilder(Context context) {
            super(context, QuizzTinderActivity_.class);
        }

        @Override
        public void a(int requestCode) {
            // Launch priority is support fragment, then framework fragment, then the Activity.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(c, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(c, requestCode, a);
                } else {
                    if (b instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) b), c, requestCode, a);
                    } else {
                        // Here requestCode is not passed, so no result comes back.
                        b.startActivity(c, a);
                    }
                }
            }
        }

        public QuizzTinderIntentBuilder withJeu(JeuDetailleDto value) {
            // The key must match the "jeu" read in injectExtras.
            return super.a("jeu", value);
        }

    }

}
