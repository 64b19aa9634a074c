/*
 * Game notice screen: JeuInstructionsBaseFragment with the layout fragment_jeu_notice. onCreate
 * registers it with its own notifier, and onViewCreated triggers onViewChanged. onViewChanged
 * binds the play button, tip view and instruction container and hooks the button to jouer.
 * afficherJeu is posted to the main thread before the base class fills the views.
 */
package fr.taltanix.ola.android.activity.jeux;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.dto.jeux.JeuDetailleDto;

public final class JeuNoticeFragment extends JeuInstructionsBaseFragment implements HasViews, OnViewChangedListener {

    private View rootView;
    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The own notifier is installed only while onCreate runs, so the registration lands in
        // injectionHelper, then the previous one is restored.
        OnViewChangedNotifier old = OnViewChangedNotifier.replaceNotifier(injectionHelper);
        bindPresenter(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(old);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so onViewChanged may store
        // null fields.
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View superView = super.onCreateView(inflater, container, savedInstanceState);
        // A superclass view wins; otherwise the notice layout is inflated without attaching it.
        rootView = (null != superView) ? superView : inflater
                .inflate(R.layout.fragment_jeu_notice, container, false);
        return rootView;
    }

    @Override
    public void onDestroyView() {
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
        // This runs once the view exists, so the lookups in onViewChanged can find the layout's
        // views.
        injectionHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // conseilView and instructionsContainer must be found here, because the base class writes
        // to them without checks when the game has a tutorial.
        jouerButton = (TextView) finder.findViewById(R.id.jouerButton);
        conseilView = (TextView) finder.findViewById(R.id.jeuConseil);
        instructionsContainer = (LinearLayout) finder
                .findViewById(R.id.jeuInstructionsContainer);

        if (jouerButton != null) {
            jouerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jouer();
                }
            });
        }
    }

    @Override
    public void afficherJeu(final JeuDetailleDto jeu) {
        // The game is stored only when the Runnable runs. A click on play before then finds no
        // game and, outside a capture activity, does nothing.
        handler.post(new Runnable() {
            @Override
            public void run() {
                JeuNoticeFragment.super.afficherJeu(jeu);
            }
        });
    }
}
