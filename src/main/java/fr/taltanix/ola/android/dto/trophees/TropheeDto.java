package fr.taltanix.ola.android.dto.trophees;

import java.io.Serializable;
import java.util.List;

/**
 * A trophy: label, description, points, pictograms (won and not won) and, for a combined trophy,
 * the ids of its child trophies. gagne is set by the app; masque hides it while not won.
 * Sorted by id.
 */
public class TropheeDto implements Serializable, Comparable<TropheeDto> {
    private int id;
    private String libelle;
    private String description;
    private int point;
    private String pictogramme;
    private String pictogrammeKo;
    private List<Integer> enfants;
    private boolean gagne;
    private boolean masque;

    public int getId() {
        return id;
    }

    public String getLibelle() {
        return libelle;
    }

    public String getDescription() {
        return description;
    }

    public int getPoint() {
        return point;
    }

    public String getPictogramme() {
        return pictogramme;
    }

    public String getPictogrammeKo() {
        return pictogrammeKo;
    }

    public List<Integer> getEnfants() {
        return enfants;
    }

    public boolean isGagne() {
        return gagne;
    }

    public void setGagne(boolean gagne) {
        this.gagne = gagne;
    }

    public boolean isMasque() {
        return masque;
    }

    @Override
    public int compareTo(TropheeDto o) {
        return id < o.id ? -1 : (id == o.id ? 0 : 1);
    }
}
