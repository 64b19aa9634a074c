package fr.taltanix.ola.android.dto.jeux;

import java.util.List;

/**
 * What a gameplay game needs to start: its HTML, assets, algorithm, event and seeds.
 */
public class DetailGameplayDto {
    private String game;
    private String assets;
    private String algo;
    private String event;
    private List<String> seeds;

    public String getGame() {
        return game;
    }

    public String getAssets() {
        return assets;
    }

    public String getAlgo() {
        return algo;
    }

    public String getEvent() {
        return event;
    }

    public List<String> getSeeds() {
        return seeds;
    }
}
