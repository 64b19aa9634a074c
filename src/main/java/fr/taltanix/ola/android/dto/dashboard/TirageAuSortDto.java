/*
 * Serializable, Gson-mapped draw record: description, match and stadium labels, winner name,
 * pictogram, an insert text, a winner flag and an id. Sorting a list of draws goes through
 * compareTo, which reduces each draw to a rank built only from me and gagnant.
 */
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
     * Boxed Boolean, so a missing est_gagnant stays null. rang treats null and FALSE alike.
     */
    @SerializedName(value = "est_gagnant")
    private Boolean me;
    /**
     * With no annotation, Gson reads the key id. Neither compareTo nor equals looks at it, because
     * equals is not overridden.
     */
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
     * Entries with me TRUE sort first, then entries with no winner, then entries with a winner
     * whose me is not TRUE. Entries of the same rank compare as 0. Example: this.gagnant null
     * and o.me TRUE gives 1. o must be non-null.
     */
    @Override
    public int compareTo(TirageAuSortDto o) {
        // rang returns 0 to 2, so the difference lies between -2 and 2 and cannot overflow. Draws
        // of equal rank compare as 0, so a TreeSet or TreeMap holding them keeps only one per
        // rank.
        return this.rang() - o.rang();
    }

    private int rang() {
        // Boolean.TRUE.equals avoids unboxing a null me.
        if (Boolean.TRUE.equals(this.getMe())) return 0;
        // Example: me null with gagnant set gives 2; me FALSE with gagnant null gives 1.
        return this.getGagnant() == null ? 1 : 2;
    }

}
