/*
 * Maps a challenge status reply from snake_case JSON into plain getters and setters, with the key
 * for each field fixed by its annotation.
 */
package fr.taltanix.ola.android.dto.jeux;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InfosDefiDto implements Serializable {

    /**
     * An int, so a missing or null key leaves 0 rather than null.
     */
    @SerializedName(value = "id_prochain_defi")
    private int idProchainDefi;

    /**
     * Kept as raw text with no check on its value; null when absent.
     */
    @SerializedName(value = "etat_captation")
    private String etatCaptation;

    @SerializedName(value = "selfoot")
    private boolean selfoot;

    /**
     * Both flags stay false when their keys are missing.
     */
    @SerializedName(value="termine")
    private boolean termine;

    @SerializedName(value="dernier_defi_en_attente")
    private boolean dernierDefiEnAttente;

    public int getIdProchainDefi() {
        return idProchainDefi;
    }

    public void setIdProchainDefi(int idProchainDefi) {
        this.idProchainDefi = idProchainDefi;
    }

    public String getEtatCaptation() {
        return etatCaptation;
    }

    public void setEtatCaptation(String etatCaptation) {
        this.etatCaptation = etatCaptation;
    }

    public boolean isSelfoot() {
        return selfoot;
    }

    public void setSelfoot(boolean selfoot) {
        this.selfoot = selfoot;
    }

    public boolean isTermine() {
        return termine;
    }

    public void setTermine(boolean termine) {
        this.termine = termine;
    }

    public boolean isDernierDefiEnAttente() {
        return dernierDefiEnAttente;
    }

    public void setDernierDefiEnAttente(boolean dernierDefiEnAttente) {
        this.dernierDefiEnAttente = dernierDefiEnAttente;
    }
}
