package fr.taltanix.ola.android.dto.dashboard;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TirageAuSortDto implements Serializable, Comparable<TirageAuSortDto> {
    @SerializedName(value = "description")
    private String description;
    @SerializedName(value = "libelle_match")
    private String match;
    @SerializedName(value = "libelle_stade")
    private String stade;
    @SerializedName(value = "nom_gagnant")
    private String gagnant;
    @SerializedName(value = "pictogramme")
    private String pictoStade;
    @SerializedName(value = "encart")
    private String encart;
    /**
     * This is a boxed Boolean, and compareTo treats null the same as false.
     */
    @SerializedName(value = "est_gagnant")
    private Boolean me;
    private Long id;

    public String getStade() {
        return stade;
    }

    public void setStade(String stade) {
        this.stade = stade;
    }

    public String getPictoStade() {
        return pictoStade;
    }

    public void setPictoStade(String pictoStade) {
        this.pictoStade = pictoStade;
    }

    public String getMatch() {
        return match;
    }

    public void setMatch(String match) {
        this.match = match;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getGagnant() {
        return gagnant;
    }

    public void setGagnant(String gagnant) {
        this.gagnant = gagnant;
    }

    public Boolean getMe() {
        return me;
    }

    public void setMe(Boolean me) {
        this.me = me;
    }

    public String getEncart() {
        return encart;
    }

    public void setEncart(String encart) {
        this.encart = encart;
    }

    /**
     * This never returns 0, not even for the same object. An entry with no winner sorts after o
     * only when o has me TRUE, and before it otherwise. An entry with a winner sorts first only
     * when its own me is TRUE, and after otherwise. Example: this.gagnant null and o.me TRUE gives
     * 1. o must be non-null when gagnant is null.
     */
    @Override
    public int compareTo(TirageAuSortDto o) {
        if (this.getGagnant() == null) {
            if (Boolean.TRUE.equals(o.getMe())) return 1;
            else return -1;
        } else {
            if (Boolean.TRUE.equals(this.getMe())) return -1;
            else return 1;
        }
    }

}
