/*
 * Shows the games tab: a game-of-the-week card, a GameWaves component and a news carousel, all
 * filled from DashboardEvent posts on the bus. The subclass assigns services in onCreate and calls
 * restoreScrollPosition to register on the bus. Once views are bound, updateSpacerHeight installs
 * a footer, builds the carousel adapter, and hooks game and wave listeners that open the game
 * preamble and send analytics. trackEvent builds every analytics label from teamMode and an event
 * name, and onDestroy unregisters from the bus.
 */
package fr.taltanix.ola.android.activity.dashboard;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.activity.actualites.ActualitesActivity_;
import fr.taltanix.ola.android.activity.base.ScrollSyncFragment;
import fr.taltanix.ola.android.activity.footer.FooterFragment;
import fr.taltanix.ola.android.activity.jeux.PreambuleJeuActivity_;
import fr.taltanix.ola.android.api.profile.ProfileApi;
import fr.taltanix.ola.android.bus.EventBusBase;
import fr.taltanix.ola.android.bus.event.dashboard.DashboardEvent;
import fr.taltanix.ola.android.bus.event.dashboard.ProfileLoadedEvent;
import fr.taltanix.ola.android.components.commons.carrousel.CarrouselAdapter;
import fr.taltanix.ola.android.components.commons.carrousel.CarrouselCard;
import fr.taltanix.ola.android.components.dashboard.GameWaves;
import fr.taltanix.ola.android.components.dashboard.OnGameSelectedListener;
import fr.taltanix.ola.android.components.dashboard.OnWaveSelectedListener;
import fr.taltanix.ola.android.components.dashboard.SimpleCard;
import fr.taltanix.ola.android.dto.actualites.ActuDescDto;
import fr.taltanix.ola.android.dto.dashboard.DashboardDto;
import fr.taltanix.ola.android.dto.dashboard.GameDescriptionDto;
import fr.taltanix.ola.android.utils.MessageHelper;
import fr.taltanix.ola.android.utils.UrlBuilder;
import fr.taltanix.ola.android.date.DateUtils2;
import fr.taltanix.ola.android.session.SessionPreferences;
import fr.taltanix.ola.android.analytics.ContextAnalyticsTracker;

public class JeuxFragment extends ScrollSyncFragment {

    protected SessionPreferences userPreferences;
    protected MessageHelper preferences;
    protected EventBusBase eventBus;
    protected ProfileApi gameService;

    protected CarrouselCard carrousel;
    protected SimpleCard gameCard;
    protected GameWaves gameWaves;

    /**
     * Picks the "equipe::" or "individuel::" segment of tracked labels; false gives
     * "individuel::".
     */
    private boolean teamMode;
    private CarrouselAdapter<ActuDescDto> carrouselAdapter;

    protected void restoreScrollPosition() {
        eventBus.register(this);
    }

    /**
     * Puts a new footer fragment in footerJeuHolder, builds the carousel when the view exists,
     * then sets the game and wave listeners. gameWaves must already be bound by the subclass at
     * this point.
     */
    public void updateSpacerHeight() {
        getActivity().getSupportFragmentManager().beginTransaction().replace(
                R.id.footerJeuHolder,
                FooterFragment.builder().build()
        ).commitAllowingStateLoss();

        int[] colorsRes = new int[]{R.color.cardBGOrange,R.color.purple,R.color.cardBGBlue};
        if (getView() != null) {
            int[] extraColorsRes = new int[]{R.color.mediumblue};
            setupCarrousel();
        }

        gameWaves.setGameListener(new OnGameSelectedListener() {
            @Override
            public void onGameSelected(GameDescriptionDto game) {
                // Starts the preamble activity for the chosen game's id, then logs an action
                // labelled "jouer_" plus the game name.
                PreambuleJeuActivity_.intentBuilder(JeuxFragment.this.getActivity()).withIdentifiant(game.getId()).start();
                trackEvent("jouer_" + game.getNom(), true);
            }
        });

        gameWaves.setWaveListener(new OnWaveSelectedListener() {
            @Override
            public void onWaveSelected(int step) {
                // For step 2 with teamMode false, this logs a navigation event
                // "dashboard::individuel::slide_echauffement_2".
                trackEvent("slide_echauffement_" + step, false);
            }
        });
    }

    /**
     * Builds the news adapter from the view's context with four card colors and attaches it to the
     * carousel. It is skipped when there is no view yet.
     */
    private void setupCarrousel(){
        int[] colorsRes = new int[]{R.color.actualites_item1,R.color.actualites_item2,R.color.actualites_item3,R.color.actualites_item4};
        if (getView() != null) {
            carrouselAdapter = new CarrouselAdapter(getView().getContext(),colorsRes){
                @Override
                public void bindView(final View v, final Object item) {
                    fillCard(v, (ActuDescDto) item);
                }

                @Override
                public void onItemClick(final Object item) {
                    openDetail((ActuDescDto) item);
                }

                @Override
                public int layoutResId() {
                    return R.layout.render_card_carrousel;
                }

                // Fills one card with the item's title, lead text, image and date. The scoring
                // panel is set INVISIBLE, so it keeps its space in the layout.
                public void fillCard(View convertView, ActuDescDto content){
                    TextView title = (TextView)convertView.findViewById(R.id.render_card_carrousel_title);
                    title.setText(content.getTitre());
                    TextView chapeau = (TextView)convertView.findViewById(R.id.render_card_carrousel_content);
                    chapeau.setText(content.getChapeau());
                    View panelScroring = (View)convertView.findViewById(R.id.render_card_carrousel_point_panel);
                    panelScroring.setVisibility(View.INVISIBLE);
                    ImageView picture = (ImageView) convertView.findViewById(R.id.render_card_carrousel_image);
                    // NO_STORE and NO_CACHE bypass Picasso's disk cache for both read and write.
                    // fit() with centerInside scales the whole image into the view's bounds.
                    Picasso.with(convertView.getContext())
                            .load(UrlBuilder.newsUrl(content.getImage()))
                            .networkPolicy(NetworkPolicy.NO_STORE, NetworkPolicy.NO_CACHE)
                            .fit().centerInside()
                            .into(picture);
                    TextView date = (TextView)convertView.findViewById(R.id.render_card_carrousel_date);
                    date.setText("Le " + DateUtils2.formatDateLong(content.getDateCreation()));
                }

                public void openDetail(ActuDescDto item){
                    ActualitesActivity_.builder(JeuxFragment.this.getActivity()).setActualiteId(Integer.valueOf(item.getId())).start();
                }

            };
            carrousel.setAdapter(carrouselAdapter);
        }
    }

    @Subscribe
    public void onProfilSimpleContentChanged(final ProfileLoadedEvent event){
    }

    /**
     * A null dashboard is ignored. Otherwise the game-of-the-week card is filled only when
     * present, while the waves and carousel items are always replaced; the carousel update relies
     * on setupCarrousel having built carrouselAdapter.
     */
    @Subscribe
    public void onDashboardContentChanged(final DashboardEvent event) {
        DashboardDto dashboard = event.getDashboard();
        if (dashboard != null) {
            final GameDescriptionDto gameOfWeek = dashboard.getJeuxSemaine();
            if (gameOfWeek!= null) {
                // Title, text and image URL are all set before bind() is called.
                gameCard.setTitle(gameOfWeek.getNom());
                gameCard.setText(gameOfWeek.getDescription());
                gameCard.setImageUrl(UrlBuilder.pictogramUrl(gameOfWeek.getIcone()));
                gameCard.bind();
                gameCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The label is tracked before the preamble opens; here the intent builder
                        // is given the fragment itself, not its activity.
                        trackEvent("jouer_" + gameOfWeek.getNom(), true);
                        PreambuleJeuActivity_.intentBuilder(JeuxFragment.this).withIdentifiant(gameOfWeek.getId()).start();
                    }
                });
            }
            gameWaves.setWaves(dashboard.getGameWaves());
            carrouselAdapter.setItems(dashboard.getActualites());
        }
    }

    /**
     * Builds labels such as "dashboard::individuel::jouer_X" for game X with teamMode false.
     * isJouer true sends it as an action, false as a navigation event.
     */
    private void trackEvent(String gameName, boolean isJouer) {
        String media = "dashboard::";
        media += (teamMode == false ? "individuel::" : "equipe::");
        media += gameName;
        if (isJouer) {
            ContextAnalyticsTracker.getInstance(getActivity()).trackAction("1", media);
        } else {
            ContextAnalyticsTracker.getInstance(getActivity()).trackNavigation("1", media);
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in restoreScrollPosition, so a destroyed fragment gets no
        // more events.
        eventBus.unregister(this);
        super.onDestroy();
    }
}
