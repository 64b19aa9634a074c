/*
 * Concrete challenge screen on top of JeuDefiBaseFragment, using the layout fragment_jeu_defi. The
 * notifier swap in onCreate registers it so that onViewCreated leads to onViewChanged.
 * onViewChanged fills the base class's protected view fields by id and wires the quit button.
 * afficherDefi and updateCommencerButton are re-posted to the main thread, so the base logic
 * touches the views on the UI thread.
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
import fr.taltanix.ola.android.dto.jeux.InfosDefiDto;
import fr.taltanix.ola.android.dto.jeux.JeuDetailleDto;

public final class JeuDefiFragment extends JeuDefiBaseFragment implements HasViews, OnViewChangedListener {

    private View rootView;
    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration goes into injectionHelper only while it is the installed notifier; the
        // previous notifier is put back once onCreate finishes.
        OnViewChangedNotifier old = OnViewChangedNotifier.replaceNotifier(injectionHelper);
        bindPresenter(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(old);
    }

    @Override
    public View findViewById(int id) {
        // Returns null outside the span from onCreateView to onDestroyView. Fields bound then are
        // null, and updateVue treats a null pictoView as not ready.
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View superView = super.onCreateView(inflater, container, savedInstanceState);
        // A superclass view wins; otherwise fragment_jeu_defi is inflated without attaching it to
        // the container.
        rootView = (null != superView) ? superView : inflater
                .inflate(R.layout.fragment_jeu_defi, container, false);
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
        // onViewChanged is reached only through this notification, once the view exists.
        injectionHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // This fills every field that updateVue and afficherTutoriel read. pictoView is the one
        // updateVue checks, so if the layout lacks defiPicto nothing is drawn.
        nbPersonnesView = (TextView) finder.findViewById(R.id.nbPersonnes);
        pointsView = (TextView) finder.findViewById(R.id.points);
        puce1 = finder.findViewById(R.id.puceDefi1);
        numeroView = (TextView) finder.findViewById(R.id.numeroDefi);
        descriptionView = (TextView) finder.findViewById(R.id.defiDescription);
        infosContainer = (LinearLayout) finder.findViewById(R.id.defiInfosContainer);
        defiEndedView = finder.findViewById(R.id.defiEnded);
        waitingMessage = (TextView) finder.findViewById(R.id.waintingMessage);
        puce2 = finder.findViewById(R.id.puceDefi2);
        pictoView = (ImageView) finder.findViewById(R.id.defiPicto);
        commencerButton = (TextView) finder.findViewById(R.id.commencerButton);
        detailView = finder.findViewById(R.id.detailDefi);
        tempsView = (TextView) finder.findViewById(R.id.temps);
        puce3 = finder.findViewById(R.id.puceDefi3);
        instructionsContainer = (LinearLayout) finder
                .findViewById(R.id.defiInstructionsContainer);

        // Quitting finishes the host activity through the base quitter.
        View mQuitterButton = finder.findViewById(R.id.quitterButton);
        if (mQuitterButton != null) {
            mQuitterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    quitter();
                }
            });
        }
    }

    @Override
    public void afficherDefi(final JeuDetailleDto jeu, final DefiDto defi,
            final InfosDefiDto infosDefi) {
        // Posted, so the data is stored only when the Runnable runs. Code running right after this
        // call still sees the previous values, for example in updateCommencerButton.
        handler.post(new Runnable() {
            @Override
            public void run() {
                JeuDefiFragment.super.afficherDefi(jeu, defi, infosDefi);
            }
        });
    }

    @Override
    public void updateCommencerButton() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                JeuDefiFragment.super.updateCommencerButton();
            }
        });
    }
}
