/*
 * Shows the outcome of a game: its pictogram and, for a challenge, its title and thank-you texts.
 * The score is split over a tens view and a units view with the gain highlighted, and the total is
 * shown. Buttons quit, replay without a challenge, or share the shown score as text. A subclass
 * must bind the views before afficherResultat or afficherScore runs, and rejouer and partager use
 * the game stored by afficherResultat.
 */
package fr.taltanix.ola.android.activity.jeux;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.dto.jeux.DefiDto;
import fr.taltanix.ola.android.dto.jeux.JeuDetailleDto;
import fr.taltanix.ola.android.utils.UrlBuilder;
import fr.taltanix.ola.android.analytics.ContextAnalyticsTracker;

public class JeuResultatFragment extends Fragment {

    protected ImageView shineView;
    protected ImageView pictoView;
    protected ImageView banniereView;
    protected LinearLayout jeuLayout;
    protected TextView dizaineView;
    protected TextView uniteView;
    protected TextView gainView;
    protected TextView titreScoreView;
    protected TextView scoreView;
    protected LinearLayout defiLayout;
    protected TextView titreConfirmationView;
    protected TextView texteUnView;
    protected TextView texteDeuxView;
    protected TextView quitterButton;
    protected TextView rejouerButton;

    private JeuDetailleDto jeu;
    private DefiDto defi;

    public void afficherResultat(JeuDetailleDto jeu, DefiDto defi) {
        this.jeu = jeu;
        this.defi = defi;
        // jeu must be non-null here. The pictogram is reloaded on every call.
        Picasso.with(getActivity()).load(UrlBuilder.pictogramUrl(jeu.getPicto()))
                .fit().centerInside().into(pictoView);
        // A null defi leaves the title, replay button and thank-you texts as they were. For a
        // challenge, the replay button is hidden and the first text falls back to "Merci !" when
        // the tutorial or its first text is missing.
        if (defi != null) {
            titreConfirmationView.setText("Défi " + defi.getNumero());
            rejouerButton.setVisibility(View.GONE);
            if (defi.getTutoriel() != null) {
                texteUnView.setText(defi.getTutoriel().getMerciTexte1());
                texteDeuxView.setText(defi.getTutoriel().getMerciTexte2());
            }
            if (defi.getTutoriel() == null || TextUtils.isEmpty(defi.getTutoriel().getMerciTexte1())) {
                texteUnView.setText("Merci !");
            }
        }
    }

    public void afficherScore(int score, int gain, int totalScore) {
        String scoreString = Integer.toString(score);
        // The first digit goes to the tens view and the rest to the units view: 42 gives "4" and
        // "2", 123 gives "1" and "23", and 7 gives "0" and "7".
        if (score >= 10) {
            dizaineView.setText(scoreString.substring(0, 1));
            uniteView.setText(scoreString.substring(1));
        } else {
            dizaineView.setText("0");
            uniteView.setText(scoreString);
        }

        if (gain > 0) {
            uniteView.setTextColor(getResources().getColor(R.color.custo_jeu_orange));
            shineView.setVisibility(View.VISIBLE);
            banniereView.setVisibility(View.VISIBLE);
            // "TON NOUVEAU SCORE" does not contain "TON SCORE", so repeated calls with a gain do
            // not insert NOUVEAU twice. The else branch removes it again.
            titreScoreView.setText(titreScoreView.getText().toString()
                    .replaceFirst("TON SCORE", "TON NOUVEAU SCORE"));
            gainView.setText("+" + Integer.toString(gain));
            // The tens digit turns orange when the gain changed it: either the gain is at least
            // 10, or the units wrapped. Score 42 with gain 5 wraps (2 < 5, previous score 37), so
            // it is orange; score 48 with gain 5 does not (8 >= 5), so it is black.
            if (gain >= 10 || (score >= 10 && score % 10 < gain % 10)) {
                dizaineView.setTextColor(getResources().getColor(R.color.custo_jeu_orange));
            } else {
                dizaineView.setTextColor(getResources().getColor(R.color.black));
            }
        } else {
            titreScoreView.setText(titreScoreView.getText().toString()
                    .replaceFirst(" NOUVEAU ", " "));
            gainView.setText("");
            uniteView.setTextColor(getResources().getColor(R.color.black));
            dizaineView.setTextColor(getResources().getColor(R.color.black));
            shineView.setVisibility(View.GONE);
            banniereView.setVisibility(View.GONE);
        }

        // The total is shown as given, independent of the split score.
        scoreView.setText(Integer.toString(totalScore));
    }

    public void quitter() {
        getActivity().finish();
    }

    public void rejouer() {
        GameDetailActivity activity = (GameDetailActivity) getActivity();
        // Replays the stored game with no challenge; the host must be a GameDetailActivity.
        activity.startGame(jeu, null);
    }

    public void partager() {
        ContextAnalyticsTracker.getInstance(getActivity()).trackAction(
                "8", "badges::partager");
        Intent sendIntent = new Intent(Intent.ACTION_SEND);

        sendIntent.putExtra(Intent.EXTRA_SUBJECT,
                getActivity().getString(R.string.share_subject));
        sendIntent.setType("text/plain");

        StringBuilder sb = new StringBuilder();
        sb.append(getActivity().getString(R.string.jeu_share_score_prefix)).append(" ");
        // The score is built from the two digit views as displayed, so a score of 7 is shared as
        // "07".
        sb.append(jeu.getName()).append(" : ").append(dizaineView.getText())
                .append(uniteView.getText()).append(" ");
        sb.append(getActivity().getString(R.string.jeu_share_score_suffix));

        sendIntent.putExtra(Intent.EXTRA_TEXT, sb.toString());
        getActivity().startActivity(Intent.createChooser(sendIntent,
                getActivity().getString(R.string.share)));
    }

    public void masquerDefi() {
        // defiLayout is used without a null check, unlike jeuLayout below.
        defiLayout.setVisibility(View.GONE);
    }

    public void masquerJeu() {
        if (jeuLayout != null) {
            jeuLayout.setVisibility(View.GONE);
        }
    }
}
