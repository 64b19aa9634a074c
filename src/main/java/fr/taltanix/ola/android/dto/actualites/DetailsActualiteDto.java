/*
 * Data holder with getters only: nothing in the class sets its six fields, so each getter returns
 * null until whatever builds the object fills them in.
 */
package fr.taltanix.ola.android.dto.actualites;

import java.util.Date;

/**
 * Full content of one news item, shown on the news detail screen.
 */
public class DetailsActualiteDto {
    private String titre;
    private String chapeau;
    private String texte;
    private String image;
    private String auteur;
    /**
     * The getter returns this same Date instance, so changing the returned Date changes this
     * object's date.
     */
    private Date dateCreation;

    public String getTitre() {
        return titre;
    }

    public String getChapeau() {
        return chapeau;
    }

    public String getTexte() {
        return texte;
    }

    public String getImage() {
        return image;
    }

    public String getAuteur() {
        return auteur;
    }

    public Date getDateCreation() {
        return dateCreation;
    }
}
