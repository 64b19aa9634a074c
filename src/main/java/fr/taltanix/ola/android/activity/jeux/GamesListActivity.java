/*
 * Shows the available games in a grid and opens a game's preamble screen when one is tapped.
 * scheduleCleanup sets the title, the back button and the grid adapter. It must run before any
 * games arrive, because showGames writes into that adapter. The list is fetched again through
 * gameService each time the activity resumes, and onStart marks the current view as jeux for the
 * A4S SDK.
 */
package fr.taltanix.ola.android.activity.jeux;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ad4screen.sdk.A4S;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.activity.base.BaseAppCompatActivity;
import fr.taltanix.ola.android.cache.callback.RequestCallback;
import fr.taltanix.ola.android.cache2.GameCache;
import fr.taltanix.ola.android.components.games.GameAdapter;
import fr.taltanix.ola.android.dto.jeux.JeuSimpleDto;
import fr.taltanix.ola.android.analytics.ContextAnalyticsTracker;

import java.util.List;

public class GamesListActivity extends BaseAppCompatActivity {
    
    protected LinearLayout backButton;

    protected GridView gamesGrid;

    protected TextView titleView;
    
    protected GameCache gameService;

    private List<JeuSimpleDto> games;
    private GameAdapter gamesAdapter;

    public void scheduleCleanup() {

        ContextAnalyticsTracker.getInstance(this).trackTask("3", "jeux");
        titleView.setText(R.string.salle_jeux);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        gamesAdapter = new GameAdapter(this);
        gamesGrid.setAdapter(gamesAdapter);
        gamesGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped game's id opens PreambuleJeuActivity_, and a tracking task named
                // after the game is sent.
                JeuSimpleDto item = (JeuSimpleDto) parent.getItemAtPosition(position);
                PreambuleJeuActivity_.intentBuilder(GamesListActivity.this).withIdentifiant(item.getId()).start();
                ContextAnalyticsTracker.getInstance(GamesListActivity.this)
                        .trackTask("3", "jeux::fiche_jeu::" + item.getNom());
            }
        });
    }

    private void loadGames() {
        gameService.loadGames(new RequestCallback<List<JeuSimpleDto>>() {
            @Override
            public void onSuccess(List<JeuSimpleDto> liste) {
                showGames(liste);
            }
        });
    }

    public void showGames(List<JeuSimpleDto> liste) {
        this.games = liste;
        // A null or empty list is still stored in games, but the grid keeps whatever it already
        // showed.
        if (games != null && !games.isEmpty()) gamesAdapter.setGames(games);
    }

    @Override
    protected void onStart() {
        super.onStart();
        getA4S().setView("jeux");

        A4S.get(this).putState("view", "jeux");

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the grid when the user returns from a game's screen.
        loadGames();
    }
}
