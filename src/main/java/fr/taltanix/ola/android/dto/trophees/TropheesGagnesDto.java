/*
 * Holds integer lists read from the INDIVIDUEL and EQUIPE JSON keys; unlike ListesTropheesDto
 * there is no COMBINE list, and the entries are plain integers, not trophy objects. A missing key
 * leaves its list null.
 */
package fr.taltanix.ola.android.dto.trophees;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TropheesGagnesDto implements Serializable {

    @SerializedName(value = "INDIVIDUEL")
    private List<Integer> tropheesIndividuels;

    @SerializedName(value = "EQUIPE")
    private List<Integer> tropheesEquipe;

    public List<Integer> getTropheesIndividuels() {
        return tropheesIndividuels;
    }

    public void setTropheesIndividuels(List<Integer> tropheesIndividuels) {
        this.tropheesIndividuels = tropheesIndividuels;
    }

    public List<Integer> getTropheesEquipe() {
        return tropheesEquipe;
    }

    public void setTropheesEquipe(List<Integer> tropheesEquipe) {
        this.tropheesEquipe = tropheesEquipe;
    }
}
