/*
 * Shows one challenge (défi) of a game: its picture, number, progress bullets, tutorial text,
 * time, player count and points, plus a start button, a waiting message or an ended panel. Callers
 * pass the data to afficherDefi, which stores it, turns the capture status string into a
 * ValidationStatus and redraws through updateVue. updateVue then fills the tutorial through
 * afficherTutoriel and ajouterInstruction. A subclass must bind the protected view fields before
 * anything is drawn, and the start button reads the stored status again when clicked.
 */
package fr.taltanix.ola.android.activity.jeux;

import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.components.games.ValidationStatus;
import fr.taltanix.ola.android.dto.jeux.DefiDto;
import fr.taltanix.ola.android.dto.jeux.InfosDefiDto;
import fr.taltanix.ola.android.dto.jeux.JeuDetailleDto;
import fr.taltanix.ola.android.dto.jeux.TexteTutorielDto;
import fr.taltanix.ola.android.utils.UrlBuilder;

public class JeuDefiBaseFragment extends Fragment {

    protected LinearLayout infosContainer;
    protected ImageView pictoView;
    protected TextView numeroView;
    protected TextView descriptionView;
    protected LinearLayout instructionsContainer;
    protected TextView tempsView;
    protected TextView nbPersonnesView;
    protected TextView pointsView;
    protected View puce1;
    protected View puce2;
    protected View puce3;
    protected TextView commencerButton;
    protected TextView waitingMessage;
    protected View detailView;
    protected View defiEndedView;

    private JeuDetailleDto jeu;
    private DefiDto defi;
    /**
     * Set only from infosDefi and cleared when infosDefi is null, so whenever it is EN_ATTENTE
     * infosDefi is non-null. updateVue relies on this when it calls isDernierDefiEnAttente.
     */
    private ValidationStatus etatCaptation;
    private InfosDefiDto infosDefi;

    public void afficherDefi(JeuDetailleDto jeu, DefiDto defi, InfosDefiDto infosDefi) {
        this.jeu = jeu;
        this.defi = defi;
        this.infosDefi = infosDefi;
        // valueOf throws IllegalArgumentException for a name that is not in ValidationStatus. When
        // infosDefi is null, etatCaptation is cleared; when only its status is null, the previous
        // etatCaptation is kept.
        if (infosDefi != null && infosDefi.getEtatCaptation() != null) {
            this.etatCaptation = ValidationStatus.valueOf(infosDefi.getEtatCaptation());
        } else if (infosDefi == null) {
            this.etatCaptation = null;
        }
        updateVue();
    }

    private void updateVue() {
        // Returns without drawing when the views are not bound yet or jeu/defi is missing. The
        // data stays stored and the next afficherDefi call draws it.
        if (pictoView == null || jeu == null || defi == null)
			return;

		Picasso.with(getActivity())
				.load(UrlBuilder.pictogramUrl(jeu.getPicto())).fit().centerInside()
				.into(pictoView);
        numeroView.setText(getString(R.string.jeu_defi_numero)
				+ defi.getNumero());

        // For an ended challenge only the two panels are swapped. The waiting message, bullets,
        // listeners and tutorial are left as they were.
        if (infosDefi != null && infosDefi.isTermine()) {
            // hide description and show view for ended defis
            detailView.setVisibility(View.GONE);
            defiEndedView.setVisibility(View.VISIBLE);
        } else {
            if (ValidationStatus.EN_ATTENTE.equals(etatCaptation)) {

                // The pending challenge is this one when it is the last pending one, otherwise the
                // one before it. For example, with defi 3 and isDernierDefiEnAttente false, the
                // message names challenge 2.
                int numeroDefiEnAttente = infosDefi.isDernierDefiEnAttente() ?
                        defi.getNumero() : defi.getNumero() - 1;
                commencerButton.setVisibility(View.GONE);
                waitingMessage.setText("Patientez jusqu'à la validation du défi "
                        + numeroDefiEnAttente);
                waitingMessage.setVisibility(View.VISIBLE);

            } else {
                waitingMessage.setVisibility(View.GONE);
            }

            // Bullet 1 is left as laid out. Challenge 2 whitens bullet 2, challenge 3 whitens
            // bullets 2 and 3, and any other number changes none.
            switch (defi.getNumero()) {
                case 2:
                    puce2.setBackground(getResources().getDrawable(R.drawable.puce_white));
                    break;
                case 3:
                    puce2.setBackground(getResources().getDrawable(R.drawable.puce_white));
                    puce3.setBackground(getResources().getDrawable(R.drawable.puce_white));
                    break;
                default:
                    break;
            }

            // The status is read at click time, not when the listener is set. EN_ATTENTE closes
            // the activity; otherwise the host must be a GameDetailActivity for the cast to
            // succeed.
            commencerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (ValidationStatus.EN_ATTENTE.equals(etatCaptation)) {
                        getActivity().finish();
                    }
                    else {
                        GameDetailActivity activity = (GameDetailActivity) getActivity();
                        activity.startGame(jeu, defi);
                    }
                }
            });

            waitingMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });

            afficherTutoriel();
        }
    }

    public void quitter() {
        getActivity().finish();
    }

    private void afficherTutoriel() {
        // With a null tutorial, the tutorial text views and instruction rows keep whatever they
        // showed before.
        if (defi.getTutoriel() != null) {
            descriptionView.setText(Html.fromHtml(defi.getTutoriel().getConseil()));
            // The time limit gets a trailing apostrophe, so 5 becomes "5'". The points get the pts
            // string after a space.
            tempsView.setText(defi.getTutoriel().getTempsMax() + "'");
            nbPersonnesView.setText(String.valueOf(defi.getTutoriel().getNbJoueurs()));
            pointsView.setText(String.valueOf(defi.getNbPoints()) + " " + getString(R.string.pts));

            // Instructions
            instructionsContainer.removeAllViews();
            // The container was emptied just above, so a null or empty list leaves no rows;
            // otherwise one row is added per text, in list order.
            if (defi.getTutoriel().getTextes() != null
                    && !defi.getTutoriel().getTextes().isEmpty()) {
                for (TexteTutorielDto texte : defi.getTutoriel().getTextes()) {
                    ajouterInstruction(texte);
                }
            }
        }
    }

    private void ajouterInstruction(TexteTutorielDto texte) {
        // Ajout du texte dans un TextView
        TextView instructionView = new TextView(getActivity());
        instructionView.setText(Html.fromHtml(texte.getTexte()));
        instructionView
                .setTextAppearance(getActivity(), R.style.Jeu_Defi_Instruction);
        instructionView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // setPadding takes pixels, so the 15 above and below is not scaled by screen density.
        instructionView.setPadding(0, 15, 0, 15);
        instructionView.setGravity(Gravity.CENTER);

        instructionsContainer.addView(instructionView);
    }

    /**
     * Shows the start button unless the validation status is "EN_ATTENTE",
     * in which case it is hidden.
     */
    public void updateCommencerButton() {
        // Hidden only for EN_ATTENTE; any other status, including null, makes the button visible.
        // The null checks let this run before the views are bound.
        if (ValidationStatus.EN_ATTENTE.equals(etatCaptation)) {
            if (commencerButton != null) {
                commencerButton.setVisibility(View.GONE);
            }
        } else {
            if (commencerButton != null) {
                commencerButton.setVisibility(View.VISIBLE);
            }
        }
    }
}
