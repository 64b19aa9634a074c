package fr.taltanix.ola.android.dto.evenement;

import java.io.Serializable;

/**
 * Summary of an event article. The event date is a display String.
 */
public class ArticleDto implements Serializable {
    private int id;
    private String titre;
    private String chapeau;
    private String visuel;
    private String dateEvenement;

    public int getId() {
        return id;
    }

    public String getTitre() {
        return titre;
    }

    public String getChapeau() {
        return chapeau;
    }

    public String getVisuel() {
        return visuel;
    }

    public String getDateEvenement() {
        return dateEvenement;
    }
}
