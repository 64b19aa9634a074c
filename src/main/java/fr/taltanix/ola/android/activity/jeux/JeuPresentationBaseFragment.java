/*
 * Game presentation card: picture, name and summary, with play and tutorial buttons. cacherContenu
 * hides the card and records the host GameDetailActivity; afficherJeu fills the card and shows it
 * again. jouer and ouvrirTutoriel go through the recorded host, so cacherContenu must have run
 * before either button works.
 */
package fr.taltanix.ola.android.activity.jeux;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fr.taltanix.ola.android.dto.jeux.JeuDetailleDto;
import fr.taltanix.ola.android.utils.CollectionUtils;
import fr.taltanix.ola.android.utils.UrlBuilder;

public class JeuPresentationBaseFragment extends Fragment {

    protected LinearLayout jeuContainer;
    protected ImageView pictoView;
    protected TextView nomView;
    protected TextView chapeauView;
    protected TextView tutoButton;
    protected TextView jouerButton;

    private JeuDetailleDto jeu;
    private GameDetailActivity hostActivity;

    public void cacherContenu() {
        // The cast requires a GameDetailActivity host, and the three views are used without null
        // checks.
        hostActivity = (GameDetailActivity) getActivity();
        jeuContainer.setVisibility(View.INVISIBLE);
        jouerButton.setVisibility(View.INVISIBLE);
        tutoButton.setVisibility(View.INVISIBLE);
    }

    public void afficherJeu(JeuDetailleDto jeu) {
        this.jeu = jeu;

        // Remplissage du contenu
        if (jeu != null && pictoView != null) {
            // Filled only when a game is given and the views are bound. afficherContenu still
            // runs, so the card can become visible with its previous content.
            Picasso.with(getActivity()).load(UrlBuilder.pictogramUrl(jeu.getPicto())).fit().centerInside()
                    .into(pictoView);

            nomView.setText(jeu.getName());
            chapeauView.setText(jeu.getChapeau());
        }

        afficherContenu();
    }

    protected void jouer() {
        // Si le jeu a des défis on affiche la page avec la liste
        // Sinon on démarre directement le quizz
        if (jeu == null) {
            return;
        }
        // With at least one challenge, the challenge list opens. Otherwise the game starts with no
        // challenge.
        if (CollectionUtils.isNonEmpty(jeu.getDefis())) {
            hostActivity.showSelfootPage();
        } else {
            hostActivity.startGame(jeu, null);
        }
    }

    protected void ouvrirTutoriel() {
        hostActivity.showQuizPage();
    }

    private void afficherContenu() {
        if (jeuContainer != null) {
            jeuContainer.setVisibility(View.VISIBLE);
        }
        if (jouerButton != null) {
            jouerButton.setVisibility(View.VISIBLE);
        }
        if (tutoButton != null) {
            tutoButton.setVisibility(View.VISIBLE);
        }
    }
}
