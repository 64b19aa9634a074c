/*
 * Gson-mapped, Serializable state of an instant-win feature. It records whether the user already
 * took part and holds the current and the last draw as TirageAuSortDto objects.
 */
package fr.taltanix.ola.android.dto.dashboard;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InstantGagnantDto implements Serializable {
    /**
     * A primitive boolean, so a missing deja_participe key reads as false rather than null.
     */
    @SerializedName(value = "deja_participe")
    private boolean participation;
    @SerializedName(value = "courant")
    private TirageAuSortDto tirageEnCours;
    @SerializedName(value = "dernier")
    private TirageAuSortDto tiragePasse;

    public TirageAuSortDto getTiragePasse() {
        return tiragePasse;
    }

    public void setTiragePasse(TirageAuSortDto tiragePasse) {
        this.tiragePasse = tiragePasse;
    }

    public TirageAuSortDto getTirageEnCours() {
        return tirageEnCours;
    }

    public void setTirageEnCours(TirageAuSortDto tirageEnCours) {
        this.tirageEnCours = tirageEnCours;
    }

    public boolean isParticipation() {
        return participation;
    }

    public void setParticipation(boolean participation) {
        this.participation = participation;
    }
}
