package fr.taltanix.ola.android.dto.actualites;

import java.io.Serializable;
import java.util.Date;

/**
 * Summary of a news item, as shown in the news list and the dashboard carrousel.
 */
public class ActuDescDto implements Serializable {
    private int id;
    private String titre;
    private String chapeau;
    private String image;
    private Date dateCreation;

    public int getId() {
        return id;
    }

    public String getTitre() {
        return titre;
    }

    public String getChapeau() {
        return chapeau;
    }

    public String getImage() {
        return image;
    }

    public Date getDateCreation() {
        return dateCreation;
    }
}
