/*
 * Shows the players of a team in a carrousel, one card per player, starting on the selected
 * player. scheduleCleanup builds an adapter that fills each card from a JoueurEquipeDto plus the
 * shared team name and crest, gives it the team's players and sets the start position. equipe,
 * joueurSelectionne and carrousel must be assigned before scheduleCleanup runs. onDestroy
 * unregisters the activity from subscriptionManager.
 */
package fr.taltanix.ola.android.activity.equipe;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.activity.base.BaseAppCompatActivity;
import fr.taltanix.ola.android.bus.EventBusBase;
import fr.taltanix.ola.android.components.commons.carrousel.CarrouselAdapter;
import fr.taltanix.ola.android.components.commons.carrousel.CarrouselCard;
import fr.taltanix.ola.android.components.equipe.InformationJoueur;
import fr.taltanix.ola.android.components.equipe.PosteJoueur;
import fr.taltanix.ola.android.dto.equipe.InformationsEquipeDto;
import fr.taltanix.ola.android.dto.equipe.JoueurEquipeDto;
import fr.taltanix.ola.android.utils.UrlBuilder;
import fr.taltanix.ola.android.date.DateUtils2;
import fr.taltanix.ola.android.image2.ImageSize;

public class JoueursEquipeCarrouselFragment extends BaseAppCompatActivity {

    protected EventBusBase subscriptionManager;

    protected CarrouselCard carrousel;

    protected InformationsEquipeDto equipe;

    protected JoueurEquipeDto joueurSelectionne;

    private CarrouselAdapter<JoueurEquipeDto> joueursCarrousel;

    public void scheduleCleanup() {

        // The adapter is raw and gets one background color resource; the generic bindView(Object)
        // casts each item and delegates to the typed overload.
        joueursCarrousel = new CarrouselAdapter(this, new int[] {R.color.white}) {
            @Override
            public void bindView(View view, Object o) {
                bindView(view, (JoueurEquipeDto)o);
            }

            public void bindView(View view, final JoueurEquipeDto joueur) {
                TextView login = (TextView)view.findViewById(R.id.ficheScreenName);
                login.setText(joueur.getNom());
                TextView poste = (TextView)view.findViewById(R.id.fichePoste);
                poste.setText(PosteJoueur.valueOf(joueur.getPoste()).getLibelle());
                InformationJoueur info = (InformationJoueur)view.findViewById(R.id.ficheInfoPoints);
                info.setContent(String.valueOf(joueur.getNbPoints()));
                info = (InformationJoueur)view.findViewById(R.id.ficheInfoTrophees);
                info.setContent(String.valueOf(joueur.getNbTrophees()));
                TextView dernierCo = (TextView)view.findViewById(R.id.ficheDerniereConnexion);
                // Shows the label, a space and then the last connection date as formatted by
                // DateUtils2.
                dernierCo.setText(getString(R.string.fiche_derniere_connexion) + " " + DateUtils2.formatDate(joueur.getDerniererConnexion()));
                ImageView maillot = (ImageView)view.findViewById(R.id.ficheMaillot);
                Picasso.with(getApplicationContext()).load(UrlBuilder.jerseyUrl(joueur.getMaillot(), ImageSize.LARGE)).into(maillot);
                // The team name and crest come from equipe, so they are the same on every card.
                TextView nomEquipe = (TextView)view.findViewById(R.id.ficheNomEquipe);
                nomEquipe.setText(equipe.getNomEquipe());
                ImageView blason = (ImageView)view.findViewById(R.id.ficheBlason);
                Picasso.with(getApplicationContext())
                        .load(UrlBuilder.blasonUrl(equipe.getUrlBlason(), ImageSize.LARGE))
                        .fit()
                        .into(blason);
            }

            @Override
            public int layoutResId() {
                return R.layout.render_fiche_joueur;
            }
        };

        carrousel.setAdapter(joueursCarrousel);

        joueursCarrousel.setItems(equipe.getJoueurs());
        // The adapter finds the selected player's position among the items just set, and the
        // carrousel opens on that card.
        int selectedPosition = joueursCarrousel.getItemPosition(joueurSelectionne);
        carrousel.setStartElementPosition(selectedPosition);

    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, so no bus events reach the activity while it is
        // being torn down.
        subscriptionManager.unregister(this);
        super.onDestroy();
    }
}
