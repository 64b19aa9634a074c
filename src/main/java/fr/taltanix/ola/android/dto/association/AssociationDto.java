/*
 * Serializable data holder with getters only. AssociationDetailsEvent carries it across the bus,
 * paired with a flag saying whether the association was selected or deselected.
 */
package fr.taltanix.ola.android.dto.association;

import java.io.Serializable;

/**
 * A charity the player can support: its code, name, project title, descriptions and image.
 */
public class AssociationDto implements Serializable {
    /**
     * Nothing in this class assigns the fields, so each getter returns null until whatever builds
     * the object fills that field in.
     */
    private String code;
    private String nom;
    private String titreProjet;
    private String shortDescription;
    private String longDescription;
    private String image;

    public String getCode() {
        return code;
    }

    public String getNom() {
        return nom;
    }

    public String getTitreProjet() {
        return titreProjet;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public String getImage() {
        return image;
    }
}
