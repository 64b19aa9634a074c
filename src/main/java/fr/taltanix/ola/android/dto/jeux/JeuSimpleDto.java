/*
 * Summarises a game, filled only by deserialization since it has getters and no setters.
 */
package fr.taltanix.ola.android.dto.jeux;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class JeuSimpleDto implements Serializable {

    /**
     * id, nom and icone use their field names as JSON keys.
     */
    private int id;

    private String nom;

    private String icone;

    /**
     * 0 when nb_points is absent.
     */
    @SerializedName(value = "nb_points")
    private int nbPoints;

    /**
     * False unless jeu_semaine is true.
     */
    @SerializedName(value="jeu_semaine")
    private boolean jeuSemaine;

    @SerializedName(value = "description")
    private String description;

    public int getId() {
        return id;
    }

    public String getNom() {
        return nom;
    }

    public String getIcone() {
        return icone;
    }

    public int getNbPoints() {
        return nbPoints;
    }

    public boolean isJeuSemaine() {
        return jeuSemaine;
    }

    public String getDescription() {
        return description;
    }
}
