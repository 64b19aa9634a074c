/*
 * Fills a game's tip and instruction list from its tutorial, and decides what the play button
 * does. afficherJeu stores the game and rebuilds the text at once. conseilView and
 * instructionsContainer must therefore already be bound whenever the game has a tutorial. jouer
 * later uses the stored game to choose between the challenge list and a direct start.
 */
package fr.taltanix.ola.android.activity.jeux;

import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.common.base.Strings;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.activity.captation.CaptationBaseActivity;
import fr.taltanix.ola.android.activity.captation.PhotoCaptureActivity;
import fr.taltanix.ola.android.dto.jeux.JeuDetailleDto;
import fr.taltanix.ola.android.dto.jeux.TexteTutorielDto;
import fr.taltanix.ola.android.utils.CollectionUtils;

public class JeuInstructionsBaseFragment extends Fragment {

    protected LinearLayout instructionsContainer;
    protected TextView conseilView;
    protected TextView jouerButton;

    private JeuDetailleDto jeu;

    public void afficherJeu(JeuDetailleDto jeu) {
        this.jeu = jeu;
        remplirInstructions();
    }

    private void remplirInstructions() {
        if (jeu != null) {

            // Without a tutorial, the tip and instruction rows from a previous call stay on
            // screen.
            if (jeu.getTutoriel() != null) {

                // The tip is prefixed with the jeu_prefix_conseil string and a space, and the
                // whole is parsed as HTML. A null or empty tip clears the view.
                if (!Strings.isNullOrEmpty(jeu.getTutoriel().getConseil())) {
                    conseilView.setText(Html.fromHtml(getString(R.string.jeu_prefix_conseil)
                            + " " + jeu.getTutoriel().getConseil()));
                } else {
                    conseilView.setText("");
                }
                // Ajout des instructions
                instructionsContainer.removeAllViews();
                // The container was cleared just above, so a null or empty list leaves it empty.
                // Each text becomes one bulleted row, in list order.
                if (jeu.getTutoriel().getTextes() != null
                        && !jeu.getTutoriel().getTextes().isEmpty()) {
                    for (TexteTutorielDto texte : jeu.getTutoriel().getTextes()) {
                        // Ajout du texte dans un TextView
                        TextView instructionView = new TextView(getActivity());
                        // Html.fromHtml turns "&bull;" into a bullet character.
                        instructionView.setText(Html.fromHtml("&bull; " + texte.getTexte()));
                        instructionView.setTextAppearance(getActivity(), R.style.Jeu_Instruction);
                        instructionView.setLayoutParams(new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        // Padding is in pixels: 15 above and 20 below.
                        instructionView.setPadding(0, 15, 0, 20);
                        instructionsContainer.addView(instructionView);
                    }
                }
            }
        } else {
            // A null game is only logged; nothing on screen changes.
            Log.e("AVA", "info jeu is null");
        }
    }

    protected void jouer() {
        // From a capture activity, playing goes back instead of starting a game. Otherwise the
        // host must be GameDetailActivity, and nothing happens until jeu is set.
        if (getActivity() instanceof PhotoCaptureActivity
                || getActivity() instanceof CaptationBaseActivity) {
            getActivity().onBackPressed();
        } else {
            // With no stored game there is nothing to start, so the click is ignored.
            if (jeu == null) {
                return;
            }
            // Si le jeu a des défis on affiche la page de la séléction des
            // défis
            if (CollectionUtils.isNonEmpty(jeu.getDefis())) {
                GameDetailActivity activity = (GameDetailActivity) getActivity();
                activity.showSelfootPage();
            }
            // Sinon on démarre directement le quizz
            else {
                GameDetailActivity activity = (GameDetailActivity) getActivity();
                activity.startGame(jeu, null);
            }
        }
    }
}
