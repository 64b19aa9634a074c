/*
 * Shows team statistics as a set of cards. restoreScrollPosition asks statistiquesLoader for the
 * data and stores any non-null result. It then calls updateSpacerHeight, which writes each card,
 * hides cards whose data is missing, wires their clicks and lays out the tiles. The view fields
 * and the loader are assigned from outside and must be set before restoreScrollPosition runs.
 * setInformations supplies the team name, crest and composition that are read only when the
 * best-player card is clicked.
 */
package fr.taltanix.ola.android.activity.equipe;

import android.view.View;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.activity.base.ScrollSyncFragment;
import fr.taltanix.ola.android.activity.jeux.PreambuleJeuActivity_;
import fr.taltanix.ola.android.activity.trophees.TropheesActivity_;
import fr.taltanix.ola.android.business.callback.DataCallback;
import fr.taltanix.ola.android.business.manager.StatistiquesEquipeManager;
import fr.taltanix.ola.android.components.commons.TileLayout;
import fr.taltanix.ola.android.components.equipe.EquipeCard;
import fr.taltanix.ola.android.dto.equipe.CompositionEquipeDto;
import fr.taltanix.ola.android.dto.equipe.InformationsEquipeDto;
import fr.taltanix.ola.android.dto.equipe.StatistiquesEquipeDto;
import fr.taltanix.ola.android.utils.UrlBuilder;
import fr.taltanix.ola.android.image2.ImageSize;

public class EquipeStatistiquesFragment extends ScrollSyncFragment {

    protected EquipeCard salleTropheesCard;

    protected TileLayout tilesLayout;

    protected EquipeCard meilleurJoueurCard;

    protected EquipeCard moyenneCard;

    protected EquipeCard jeuPlusJoueCard;

    protected EquipeCard entrainementCard;

    protected StatistiquesEquipeManager statistiquesLoader;

    /**
     * Stays null until a load returns non-null data; updateSpacerHeight reads it without a check,
     * so it runs only from the load callback.
     */
    private StatistiquesEquipeDto statistiques;

    /**
     * Set through setInformations and read only when the best-player card is clicked, so a call to
     * setInformations made after the load still takes effect.
     */
    private String nomEquipe;
    private String urlBlason;
    private CompositionEquipeDto composition;

    /**
     * Loads the team statistics and binds the trophies card.
     */
    public void restoreScrollPosition() {
        statistiquesLoader.loadStatistiques(new DataCallback<StatistiquesEquipeDto>() {
            @Override
            public void onSuccess(StatistiquesEquipeDto statistiques) {
                // A null result is ignored and the cards keep whatever they last showed.
                if (statistiques != null) {
                    EquipeStatistiquesFragment.this.statistiques = statistiques;
                    // A virtual call: a subclass can override it, as the Android fragment does to
                    // post the update to the main thread.
                    updateSpacerHeight();
                }
            }
        });
        // The trophies click is wired at once, before any statistics arrive, so it works even
        // while the cards are still empty.
        salleTropheesCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TropheesActivity_.newIntentBuilder(EquipeStatistiquesFragment.this.getActivity()).withPage(2).start();
            }
        });
    }

    /**
     * Fills the cards with the loaded statistics.
     */
    protected void updateSpacerHeight() {
        // The value is built as won/total, for example 3 trophies won out of 10 gives "3/10".
        salleTropheesCard.setData(getResources().getString(R.string.stats_equipe_trophees),
                null,
                null,
                statistiques.getNbTropheesGagnes()+"/"+statistiques.getNbTropheesTotal(),
                null
        );
        // Optional cards are hidden with GONE when their data is absent, so the tile layout leaves
        // no room for them.
        if (statistiques.getJeuPlusJoue() != null) {
            jeuPlusJoueCard.setData(getResources().getString(R.string.stats_equipe_jeu_plus_joue),
                    null,
                    UrlBuilder.pictogramUrl(statistiques.getJeuPlusJoue().getIcone()),
                    null,
                    null
            );
        } else {
            jeuPlusJoueCard.setVisibility(View.GONE);
        }
        // The average card is filled on every update, whatever the values are.
        moyenneCard.setData(getResources().getString(R.string.stats_equipe_moyenne),
                getResources().getString(R.string.stats_equipe_moyenne_sous_titre),
                null,
                String.valueOf(statistiques.getMoyennePoints()),
                getResources().getString(R.string.pts)
        );
        if (statistiques.getMeilleurJoueur() != null) {
            meilleurJoueurCard.setData(getResources().getString(R.string.stats_equipe_meilleur_joueur),
                    statistiques.getMeilleurJoueur().getNom(),
                    UrlBuilder.jerseyUrl(statistiques.getMeilleurJoueur().getMaillot(), ImageSize.MEDIUM),
                    String.valueOf(statistiques.getMeilleurJoueur().getNbPoints()),
                    getResources().getString(R.string.pts)
            );
        } else {
            meilleurJoueurCard.setVisibility(View.GONE);
        }
        if (statistiques.getJeuEntrainement() != null) {
            entrainementCard.setData(getResources().getString(R.string.stats_equipe_entrainement),
                    statistiques.getJeuEntrainement().getNom(),
                    UrlBuilder.pictogramUrl(statistiques.getJeuEntrainement().getIcone()),
                    String.valueOf(statistiques.getJeuEntrainement().getNbPoints()),
                    getResources().getString(R.string.pts)
            );
        } else {
            entrainementCard.setVisibility(View.GONE);
        }
        // The listeners read statistiques at click time, so each click uses the most recently
        // loaded data.
        jeuPlusJoueCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreambuleJeuActivity_.intentBuilder(getActivity())
                        .extra("identifiantJeu", statistiques.getJeuPlusJoue().getId()).start();
            }
        });
        meilleurJoueurCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InformationsEquipeDto informationsEquipe = new InformationsEquipeDto();
                informationsEquipe.setNomEquipe(nomEquipe);
                informationsEquipe.setUrlBlason(urlBlason);
                // The player list is added only when a composition was supplied; otherwise the
                // overlay gets just the name and the crest.
                if (composition != null) {
                    informationsEquipe.setJoueurs(composition.getJoueurs());
                }
                OverlayFichesJoueur_.intentBuilder(getActivity()).infosEquipe(informationsEquipe)
                        .joueurTouched(statistiques.getMeilleurJoueur())
                        .start();
            }
        });
        entrainementCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreambuleJeuActivity_.intentBuilder(getActivity())
                        .extra("identifiantJeu", statistiques.getJeuEntrainement().getId()).start();
            }
        });
        // Called last, after every card's content and visibility have been set.
        tilesLayout.layoutTiles();
    }

    public void setInformations(String nomEquipe, String urlBlason, CompositionEquipeDto composition ) {
        this.nomEquipe = nomEquipe;
        this.urlBlason = urlBlason;
        this.composition = composition;
    }
}
