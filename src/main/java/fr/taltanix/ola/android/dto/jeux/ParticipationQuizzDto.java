/*
 * Built through setters only and read by reflection, as Gson does, which writes keys d, s and
 * idJeu.
 */
package fr.taltanix.ola.android.dto.jeux;

import com.google.gson.annotations.SerializedName;

public class ParticipationQuizzDto {

    @SerializedName(value="d")
    private String data;

    @SerializedName(value="s")
    private String seed;

    private int idJeu;

    public void setIdJeu(int idJeu) {
        this.idJeu = idJeu;
    }

    public void setSeed(String seed) {
        this.seed = seed;
    }

    public void setData(String data) {
        this.data = data;
    }
}
