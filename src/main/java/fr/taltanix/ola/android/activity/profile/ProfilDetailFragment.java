/*
 * Shows a player's profile as a grid of cards. The profile is fetched through the profile
 * controller, and on success the player statistics are cleared and reloaded from the stats cache.
 * showStatistics then fills every card from the profile and the statistics together. The tile
 * layout is hidden while loading and is arranged and made visible again only in showStatistics.
 * The protected collaborators and card fields are left for a subclass to assign, and they must be
 * set before restoreScrollPosition and updateSpacerHeight are called. A TeamUpdatedEvent on the
 * bus clears the stored profile and runs the whole load again.
 */
package fr.taltanix.ola.android.activity.profile;

import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.activity.association.ChoixAssociationActivity_;
import fr.taltanix.ola.android.activity.base.ScrollSyncFragment;
import fr.taltanix.ola.android.activity.custo.blason.CustoBlasonActivity_;
import fr.taltanix.ola.android.activity.custo.maillot.CustoMaillotActivity_;
import fr.taltanix.ola.android.activity.equipe.EquipeActivity_;
import fr.taltanix.ola.android.activity.jeux.PreambuleJeuActivity_;
import fr.taltanix.ola.android.activity.trophees.TropheesActivity_;
import fr.taltanix.ola.android.bus.EventBusBase;
import fr.taltanix.ola.android.bus.fragment.TeamUpdatedEvent;
import fr.taltanix.ola.android.cache.callback.RequestCallback;
import fr.taltanix.ola.android.cache2.StatsCache;
import fr.taltanix.ola.android.components.commons.TileLayout;
import fr.taltanix.ola.android.components.profile.ParrainageCard;
import fr.taltanix.ola.android.components.profile.ProfilCard;
import fr.taltanix.ola.android.controllers.profile.Callback;
import fr.taltanix.ola.android.controllers.profile.ProfileController;
import fr.taltanix.ola.android.dto.profile.ProfileSimpleDto;
import fr.taltanix.ola.android.dto.profile.StatistiquesJoueurDto;
import fr.taltanix.ola.android.dto.user.TypeUser;
import fr.taltanix.ola.android.utils.MessageHelper;
import fr.taltanix.ola.android.utils.UrlBuilder;
import fr.taltanix.ola.android.image2.ImageSize;

/**
 * The Class ProfilDetailFragment.
 */
public class ProfilDetailFragment extends ScrollSyncFragment {

    /**
     * The profil associaiton card.
     */
    protected ProfilCard associationCard;

    /**
     * The maillot card.
     */
    protected ProfilCard maillotCard;

    /**
     * The equipe card.
     */
    protected ProfilCard equipeCard;


    /**
     * The trophees card.
     */
    protected ProfilCard tropheesCard;


    /**
     * The gains card.
     */
    protected ProfilCard gainsCard;

    /**
     * The dernier jeu card.
     */
    protected ProfilCard dernierJeuCard;
    /**
     * The jeu joue card.
     */
    protected ProfilCard jeuPlusJoueCard;

    /**
     * The parrainages card.
     */
    protected ParrainageCard parrainageCard;

    /**
     * The entrainement card.
     */
    protected ProfilCard entrainementCard;

    /**
     * Container of all the cards; updateSpacerHeight hides it and only showStatistics arranges it
     * and shows it again.
     */
    protected TileLayout tilesLayout;

    /**
     * Statistics source; it is cleared right before every statistics load in loadProfile.
     */
    protected StatsCache statsService;

    /** The event bus. */
    protected EventBusBase eventBus;
    /**
     * The message helper.
     */
    protected MessageHelper imageLoader;
    /**
     * The profil controller.
     */
    protected ProfileController profileController;

    /**
     * The profile.
     */
    private ProfileSimpleDto profile;


    /**
     * Fragment from which the association, jersey and team screens are started, so the results for
     * request code 4 go to it. It must be set with setHostFragment before those cards can be
     * clicked.
     */
    private Fragment hostFragment;

    /**
     * Registers on the event bus so refreshProfileView receives TeamUpdatedEvent, and gives the
     * message helper the current activity. onDestroy undoes the registration. The subclass calls
     * it from onCreate, before any view exists, so it must touch no card.
     */
    public void restoreScrollPosition() {
        eventBus.register(this);
        imageLoader.setContext(getActivity());
    }

    /**
     * Needs every card field bound, because setPointsLabels reads three of them. In the subclass
     * shown, showStatistics is posted to the main looper, so setPointsLabels sees the card
     * visibility from before the statistics fill the cards.
     */
    public void updateSpacerHeight() {
        tilesLayout.setVisibility(View.INVISIBLE);

        loadProfile();
        setPointsLabels();
    }

    public void setHostFragment(Fragment hostFragment) {
        this.hostFragment = hostFragment;
    }

    public void openAssociationChoice() {
        // Request code 4 is shared by the association, jersey and team-crest screens.
        ChoixAssociationActivity_.intentFor(hostFragment).startForResult(4);
    }

    public void openMaillot() {

        CustoMaillotActivity_.intentBuilder(hostFragment).startForResult(4);
    }

    /**
     * A player with a team opens the team screen. With no team, or when the profile has not loaded
     * yet (profile null), the crest customisation screen opens for a result instead.
     */
    public void openEquipe() {
        if (profile != null && profile.getEquipe() != null) {
            EquipeActivity_.intentBuilder(hostFragment).start();
        } else {
            CustoBlasonActivity_.intentBuilder(hostFragment).startForResult(4);
        }
    }

    public void openTrophees() {
        // Starts from this fragment rather than hostFragment, expects no result, and opens at page
        // 0.
        TropheesActivity_.newIntentBuilder(this).withPage(0).start();
    }

    /**
     * The cast throws ClassCastException if the fragment is hosted by any activity other than
     * ProfileActivity.
     */
    public void openGains() {
        ((ProfileActivity) getActivity()).openGainsOverlay();
    }

    /**
     * Two chained requests: the profile first, then the statistics. A null dto or an error stops
     * the chain, so the tiles stay hidden after updateSpacerHeight.
     */
    private void loadProfile() {
        Callback<ProfileSimpleDto> callback = new Callback<ProfileSimpleDto>() {

            @Override
            public void onSuccess(ProfileSimpleDto dto) {
                Log.i("AVA", "<< ProfilDetailFragment getProfileSimple: succeed");

                if (dto != null) {
                    // Stored before the statistics request because showStatistics reads profile
                    // and does nothing with cards while it is null.
                    profile = dto;

                    statsService.clearPlayerStats();
                    statsService.loadPlayerStats(new RequestCallback<StatistiquesJoueurDto>() {
                        @Override
                        public void onSuccess(StatistiquesJoueurDto dto) {
                            showStatistics(dto);
                        }
                    });
                }
            }

            @Override
            public void onError() {
                Log.i("AVA", "<< ProfilDetailFragment getProfileSimple: failed");
            }
        };
        // The callback may be invoked later; nothing after this line depends on the profile being
        // set.
        profileController.getProfile(callback);
    }

    /**
     * Only visible cards get their points text; hidden ones are skipped, so their labels keep
     * whatever the layout holds.
     */
    private void setPointsLabels() {
        if (associationCard.getVisibility() == View.VISIBLE) {
            TextView pointsLabel = (TextView) associationCard.findViewById(R.id.render_card_carrousel_point);
            pointsLabel.setText(getString(R.string.profil_card_points_asso));
        }
        if (equipeCard.getVisibility() == View.VISIBLE) {
            TextView pointsLabel = (TextView) equipeCard.findViewById(R.id.render_card_carrousel_point);
            pointsLabel.setText(getString(R.string.profil_card_vingt_point));
        }
        if (maillotCard.getVisibility() == View.VISIBLE) {
            TextView pointsLabel = (TextView) maillotCard.findViewById(R.id.render_card_carrousel_point);
            pointsLabel.setText(getString(R.string.profil_card_vingt_point));
        }
    }

    /**
     * Show statistics.
     *
     * @param dto the dto
     */
    protected void showStatistics(StatistiquesJoueurDto dto) {

        // Both the profile and the statistics are required to fill cards. With either one null,
        // the method only re-arranges and shows the tiles.
        if (profile != null && dto != null) {
            maillotCard.setTitle(getString(R.string.profil_card_maillot));
            // The URL is built even when the player has no jersey. In that case only the info is
            // hidden, and the default jersey drawable is passed as the fallback.
            String img = UrlBuilder.jerseyUrl(profile.getMaillot(), ImageSize.MEDIUM);
            maillotCard.setImage(img, R.drawable.profil_default_maillot, false);
            maillotCard.setCardBackgroundColor(getResources().getColor(R.color.cardBGdefault));
            maillotCard.setVisibility(View.VISIBLE);
            if (profile.getMaillot() != null) {
                maillotCard.showInfo();
            } else {
                maillotCard.hideInfo();
            }

            // The game cards (last played, most played, training) show the game's points with the
            // "pts" label instead of the card's points field. A click opens that game's preamble
            // by its id.
            dernierJeuCard.disablePoints();
            dernierJeuCard.setTitle(getString(R.string.profil_card_dernierjeu));
            dernierJeuCard.setVisibility(View.VISIBLE);

            if (dto.getDernierJeuJoue() != null) {
                String imageurl = dto.getDernierJeuJoue().getIcone();
                dernierJeuCard.setValues(String.valueOf(dto.getDernierJeuJoue().getNbPoints()), getString(R.string.pts));
                dernierJeuCard.setImage(UrlBuilder.pictogramUrl(imageurl), R.drawable.profil_default_jeu, false);
                dernierJeuCard.setCardBackgroundColor(getResources().getColor(R.color.cardBGOrange));
                dernierJeuCard.showInfo();
                bindCardClick(dernierJeuCard, dto.getDernierJeuJoue().getId());
            } else {
                dernierJeuCard.hideInfo();
                dernierJeuCard.setImage(null, R.drawable.profil_default_jeu, false);
                dernierJeuCard.setCardBackgroundColor(getResources().getColor(R.color.cardBGdefault));
            }


            // Retailers and collaborators get no team card. Everyone else sees the team name and a
            // large crest, or a default card with a null image URL when there is no team.
            if (TypeUser.DETAILLANT.name().equals(profile.getTypeUser()) || TypeUser.COLLABORATEUR.name().equals(profile.getTypeUser())) {
                equipeCard.setVisibility(View.GONE);
            } else {
                equipeCard.setTitle(getString(R.string.profil_card_equipe));
                String imageUrl = null;
                if (profile.getEquipe() != null) {
                    equipeCard.setValues(null, profile.getEquipe().getNom());
                    imageUrl = UrlBuilder.blasonUrl(profile.getEquipe().getBlason(), ImageSize.LARGE);
                    equipeCard.setCardBackgroundColor(getResources().getColor(R.color.cardBGBlue));
                    equipeCard.showInfo();
                } else {
                    equipeCard.hideInfo();
                    equipeCard.setCardBackgroundColor(getResources().getColor(R.color.cardBGdefault));
                }
                equipeCard.setImage(imageUrl, R.drawable.profil_default_equipe, false);
            }

            // A null URL is passed with the default association drawable when the player has no
            // association.
            String imageUrl = null;
            if (profile.getAssociation() != null) {
                imageUrl = UrlBuilder.buildUrl(profile.getAssociation().getImage());
                associationCard.setCardBackgroundColor(getResources().getColor(R.color.cardBGGreen));
                associationCard.setValues("", profile.getAssociation().getTitreProjet());
                associationCard.showInfo();
            } else {
                associationCard.hideInfo();
                associationCard.setCardBackgroundColor(getResources().getColor(R.color.cardBGdefault));
            }
            associationCard.setTitle(getString(R.string.profil_card_association));
            associationCard.setImage(imageUrl, R.drawable.profil_default_association, true);
            
            /*
             * Jeu Plus Joue 
             */
            jeuPlusJoueCard.disablePoints();
            jeuPlusJoueCard.setTitle(getString(R.string.profil_card_jeuPlusJoue));

            if (dto.getJeuPlusJoue() != null) {
                String imageurl = dto.getJeuPlusJoue().getIcone();
                jeuPlusJoueCard.setValues(String.valueOf(dto.getJeuPlusJoue().getNbPoints()), getString(R.string.pts));
                jeuPlusJoueCard.setImage(UrlBuilder.pictogramUrl(imageurl), R.drawable.profil_default_jeu, false);
                jeuPlusJoueCard.setCardBackgroundColor(getResources().getColor(R.color.cardBGPink));
                jeuPlusJoueCard.showInfo();
                bindCardClick(jeuPlusJoueCard, dto.getJeuPlusJoue().getId());
            } else {
                jeuPlusJoueCard.hideInfo();
                jeuPlusJoueCard.setImage(null, R.drawable.profil_default_jeu, false);
                jeuPlusJoueCard.setCardBackgroundColor(getResources().getColor(R.color.cardBGdefault));
            }


            /*
             * Trophees
             */

            tropheesCard.setTitle(getString(R.string.profil_card_trophees));
            // The trophies card is static: a fixed picture and colour, with no info shown.
            tropheesCard.hideInfo();
            tropheesCard.setStaticImage(R.drawable.picto_salle_trophees);
            tropheesCard.setCardBackgroundColor(getResources().getColor(R.color.cardBGSkyBlue));

            /*
             * Gains
             */
            if (dto.getNbGains() > 0) {
                // Shown only for a count above zero. For example, 3 gains gives the text "3 "
                // followed by the gains string; 0 gains hides the card.
                gainsCard.setVisibility(View.VISIBLE);
                gainsCard.setTitle(getString(R.string.profil_card_gains));
                gainsCard.setStaticImage(R.drawable.picto_gains);
                gainsCard.setValues(null, dto.getNbGains() + " " + getString(R.string.gains));
                gainsCard.setCardBackgroundColor(getResources().getColor(R.color.cardBGDarkOrange));
            } else {
                gainsCard.setVisibility(View.GONE);
            }

            /*
             * Entrainement
             */

            entrainementCard.disablePoints();
            entrainementCard.setTitle(getString(R.string.profil_card_entrainement));

            if (dto.getJeuEntrainement() != null) {
                String imageurl = dto.getJeuEntrainement().getIcone();
                entrainementCard.setValues(String.valueOf(dto.getJeuEntrainement().getNbPoints()), getString(R.string.pts));
                entrainementCard.setImage(UrlBuilder.pictogramUrl(imageurl), R.drawable.profil_default_jeu, false);
                entrainementCard.setCardBackgroundColor(getResources().getColor(R.color.cardBGLimeGreen));
                entrainementCard.showInfo();
                bindCardClick(entrainementCard, dto.getJeuEntrainement().getId());
            } else {
                entrainementCard.hideInfo();
                entrainementCard.setImage(null, R.drawable.profil_default_jeu, false);
                entrainementCard.setCardBackgroundColor(getResources().getColor(R.color.cardBGdefault));
            }

            // Only retailers get the referral card, with their login and the number of referred
            // players. The team card is hidden for them as well.
            if (TypeUser.DETAILLANT.name().equals(profile.getTypeUser())) {
                parrainageCard.setParrainage(profile.getLoginName(), dto.getNbJoueursParraines());
                parrainageCard.setVisibility(View.VISIBLE);
                equipeCard.setVisibility(View.GONE);
            } else {
                parrainageCard.setVisibility(View.GONE);
            }

        }
        // Runs even when the profile or the statistics are null, so the tiles are visible again
        // once showStatistics has run.
        tilesLayout.arrangeTiles();
        tilesLayout.setVisibility(View.VISIBLE);
    }

    /**
     * gameId is final so the anonymous listener can capture it. Each call replaces the card's
     * previous click listener.
     */
    private void bindCardClick(ProfilCard card, final int gameId) {
        card.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PreambuleJeuActivity_.intentBuilder(ProfilDetailFragment.this).withIdentifiant(gameId).start();
            }
        });
    }

    /**
     * Refresh profile view.
     *
     * @param event The event.
     */
    @Subscribe
    public void refreshProfileView(TeamUpdatedEvent event) {
        // Clears the controller's stored profile, then reruns the full profile-and-statistics
        // load.
        profileController.clearProfile();
        loadProfile();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in restoreScrollPosition, so the bus stops delivering
        // events to a destroyed fragment.
        eventBus.unregister(this);
    }

}
