/*
 * Confirmation screen shown after a game or challenge, built on JeuResultatFragment with the
 * layout fragment_jeu_defi_confirmation. During onCreate it installs its own OnViewChangedNotifier
 * and registers itself there. onViewCreated then makes the notifier call onViewChanged, which
 * looks up every result view by id and wires the replay, share and quit buttons. afficherScore and
 * afficherResultat post their work to the main thread instead of running at once.
 */
package fr.taltanix.ola.android.activity.jeux;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.dto.jeux.DefiDto;
import fr.taltanix.ola.android.dto.jeux.JeuDetailleDto;

public final class JeuDefiConfirmationFragment extends JeuResultatFragment
        implements HasViews, OnViewChangedListener {

    private View rootView;
    /**
     * Holds the listener registered during onCreate, and is notified from onViewCreated each time
     * a view is created.
     */
    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

    /**
     * Bound to the main looper, so posted display work runs on the UI thread whichever thread made
     * the call.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped only during onCreate, so that
        // registerOnViewChangedListener lands in this fragment's injectionHelper. The previous
        // notifier is restored afterwards.
        OnViewChangedNotifier old = OnViewChangedNotifier.replaceNotifier(injectionHelper);
        bindPresenter(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(old);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView. This is why the views looked
        // up in onViewChanged() are null-checked before use.
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View superView = super.onCreateView(inflater, container, savedInstanceState);
        // A view supplied by the superclass wins. Otherwise the layout is inflated without
        // attaching it, because the fragment manager attaches the returned view itself.
        rootView = (null != superView) ? superView : inflater
                .inflate(R.layout.fragment_jeu_defi_confirmation, container, false);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Cleared so that findViewById returns null once the view hierarchy is torn down.
        rootView = null;
        super.onDestroyView();
    }

    // registers this fragment to be told when its views are available
    private void bindPresenter(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after super.onViewCreated, while rootView is set, so the lookups in
        // onViewChanged find the inflated views.
        injectionHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Any id missing from the layout leaves its field null. Only the three buttons are
        // null-checked here; the superclass drawing methods use the other fields unchecked.
        quitterButton = (TextView) finder.findViewById(R.id.quitterButton);
        shineView = (ImageView) finder.findViewById(R.id.jeuShine);
        banniereView = (ImageView) finder.findViewById(R.id.jeuBanniere);
        uniteView = (TextView) finder.findViewById(R.id.pointsUnite);
        titreScoreView = (TextView) finder.findViewById(R.id.titreScore);
        defiLayout = (LinearLayout) finder.findViewById(R.id.layoutDefi);
        dizaineView = (TextView) finder.findViewById(R.id.pointsDizaine);
        rejouerButton = (TextView) finder.findViewById(R.id.rejouerButton);
        scoreView = (TextView) finder.findViewById(R.id.score);
        pictoView = (ImageView) finder.findViewById(R.id.confirmationDefiPicto);
        gainView = (TextView) finder.findViewById(R.id.pointsGain);
        texteDeuxView = (TextView) finder.findViewById(R.id.confirmationTexte2);
        titreConfirmationView = (TextView) finder.findViewById(R.id.confirmationTitre);
        jeuLayout = (LinearLayout) finder.findViewById(R.id.layoutJeu);
        texteUnView = (TextView) finder.findViewById(R.id.confirmationTexte1);

        if (rejouerButton != null) {
            rejouerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rejouer();
                }
            });
        }

        // The share button is kept in a local, since nothing else refers to it once its listener
        // is set.
        View mShareButton = finder.findViewById(R.id.shareButton);
        if (mShareButton != null) {
            mShareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    partager();
                }
            });
        }
        if (quitterButton != null) {
            quitterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    quitter();
                }
            });
        }
    }

    @Override
    public void afficherScore(final int score, final int gain,
            final int totalScore) {
        // The arguments are final so the Runnable can capture them. The superclass drawing runs on
        // the main thread after this call returns, not during it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                JeuDefiConfirmationFragment.super.afficherScore(score, gain,
                        totalScore);
            }
        });
    }

    @Override
    public void afficherResultat(final JeuDetailleDto jeu, final DefiDto defi) {
        // The game and challenge are stored by the superclass only when the Runnable runs, so
        // replay or share before then still see the previous values.
        handler.post(new Runnable() {
            @Override
            public void run() {
                JeuDefiConfirmationFragment.super.afficherResultat(jeu, defi);
            }
        });
    }
}
