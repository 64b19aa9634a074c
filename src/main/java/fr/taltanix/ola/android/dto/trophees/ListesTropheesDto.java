/*
 * Groups trophy entries into three lists read from the uppercase JSON keys INDIVIDUEL, COMBINE and
 * EQUIPE, which spell the same names as the TropheeTypeEnum constants. Each list is null when its
 * key is missing, and the setters store the given list reference as is, without copying it.
 */
package fr.taltanix.ola.android.dto.trophees;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ListesTropheesDto implements Serializable {

    @SerializedName(value = "INDIVIDUEL")
    private List<TropheeDto> tropheesIndividuels;

    @SerializedName(value = "COMBINE")
    private List<TropheeDto> tropheesCombines;

    @SerializedName(value = "EQUIPE")
    private List<TropheeDto> tropheesEquipe;

    public List<TropheeDto> getTropheesIndividuels() {
        return tropheesIndividuels;
    }

    public void setTropheesIndividuels(List<TropheeDto> tropheesIndividuels) {
        this.tropheesIndividuels = tropheesIndividuels;
    }

    public List<TropheeDto> getTropheesCombines() {
        return tropheesCombines;
    }

    public void setTropheesCombines(List<TropheeDto> tropheesCombines) {
        this.tropheesCombines = tropheesCombines;
    }

    public List<TropheeDto> getTropheesEquipe() {
        return tropheesEquipe;
    }

    public void setTropheesEquipe(List<TropheeDto> tropheesEquipe) {
        this.tropheesEquipe = tropheesEquipe;
    }


}
