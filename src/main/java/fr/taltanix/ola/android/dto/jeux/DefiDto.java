/*
 * Holds one challenge of a game as Gson reads it, mapping snake_case JSON keys onto camelCase
 * fields and a nested tutorial; instances sit in JeuDetailleDto's defis list and, being
 * Serializable, can go through Java serialization whole.
 */
package fr.taltanix.ola.android.dto.jeux;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DefiDto implements Serializable {

    private int id;

    private int numero;

    /**
     * Null when the JSON has no tutoriel object.
     */
    private TutorielDto tutoriel;

    /**
     * Absent from the JSON this stays 0, like id and numero, which use their field names as keys.
     */
    @SerializedName(value = "nb_points")
    private int nbPoints;

    @SerializedName(value = "bande_son")
    private String bandeSon;

    @SerializedName(value = "texte_defilement")
    private String texteDefilement;

    @SerializedName(value = "image_fond")
    private String imageFond;

    /**
     * No annotation, so the key is termine; a missing key leaves it false.
     */
    private boolean termine;

    public int getNumero() {
        return numero;
    }

    public void setNumero(int numero) {
        this.numero = numero;
    }

    public TutorielDto getTutoriel() {
        return tutoriel;
    }

    public void setTutoriel(TutorielDto tutoriel) {
        this.tutoriel = tutoriel;
    }

    public int getNbPoints() {
        return nbPoints;
    }

    public void setNbPoints(int nbPoints) {
        this.nbPoints = nbPoints;
    }

    public String getBandeSon() {
        return bandeSon;
    }

    public void setBandeSon(String bandeSon) {
        this.bandeSon = bandeSon;
    }

    public String getTexteDefilement() {
        return texteDefilement;
    }

    public void setTexteDefilement(String texteDefilement) {
        this.texteDefilement = texteDefilement;
    }

    public String getImageFond() {
        return imageFond;
    }

    public void setImageFond(String imageFond) {
        this.imageFond = imageFond;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isTermine() {
        return termine;
    }

    public void setTermine(boolean termine) {
        this.termine = termine;
    }

}
