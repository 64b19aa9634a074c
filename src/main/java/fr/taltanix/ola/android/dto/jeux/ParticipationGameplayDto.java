/*
 * Packs a gameplay participation for Gson under short keys: st for stack, s for the seed list, al
 * for algo and ev for event, plus idJeu.
 */
package fr.taltanix.ola.android.dto.jeux;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ParticipationGameplayDto implements Serializable {

    /**
     * The annotation repeats the field name, so the key stays idJeu even if the field is renamed.
     */
    @SerializedName(value = "idJeu")
    private int idJeu;

    @SerializedName(value = "st")
    private String stack;

    /**
     * Unlike the quiz classes, the seed here is a list of strings, null unless set.
     */
    @SerializedName(value = "s")
    private List<String> seed;

    @SerializedName(value = "al")
    private String algo;

    @SerializedName(value = "ev")
    private String event;

    public String getStack() {
        return stack;
    }

    public void setStack(String stack) {
        this.stack = stack;
    }

    public List<String> getSeed() {
        return seed;
    }

    public void setSeed(List<String> seed) {
        this.seed = seed;
    }

    public String getAlgo() {
        return algo;
    }

    public void setAlgo(String algo) {
        this.algo = algo;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public int getIdJeu() {
        return idJeu;
    }

    public void setIdJeu(int idJeu) {
        this.idJeu = idJeu;
    }
}
