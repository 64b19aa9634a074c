/*
 * Holds one ranking line as five String properties with paired getters and setters. It is
 * Serializable and holds only Strings, so an instance can go through Java serialization as is.
 * Nothing in the class checks or converts the values.
 */
package fr.taltanix.ola.android.dto.classement;

import java.io.Serializable;

/**
 * One line of a ranking (player or team): name, image, rank, points and member count, all as
 * Strings.
 */
public class ClassementDto implements Serializable {
    private String nom;
    private String image;
    /**
     * The rank is kept as text. Comparing two ranks as Strings orders them character by character,
     * so "10" sorts before "9".
     */
    private String classement;
    /**
     * Points are also text, so they must be parsed before any sum or numeric comparison.
     */
    private String point;
    private String membre;

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getClassement() {
        return classement;
    }

    public void setClassement(String classement) {
        this.classement = classement;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getMembre() {
        return membre;
    }

    public void setMembre(String membre) {
        this.membre = membre;
    }
}
