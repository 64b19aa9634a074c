package fr.taltanix.ola.android.dto.dashboard;

import java.io.Serializable;
import java.util.List;

/**
 * One wave of games on the dashboard: its title and its games.
 */
public class GameWavesDto implements Serializable {
    private String title;
    private List<GameDescriptionDto> games;

    public String getTitle() {
        return title;
    }

    public List<GameDescriptionDto> getGames() {
        return games;
    }
}
