/*
 * Pairs a challenge id with a YouTube video id, both set by the constructor and changeable by
 * setters.
 */
package fr.taltanix.ola.android.dto.jeux;

import java.io.Serializable;

public class ParticipationCaptation implements Serializable {

    /**
     * Package-private and unannotated, so Gson would write these under the names idDefi and
     * idVideoYoutube.
     */
    int idDefi;

    String idVideoYoutube;

    public ParticipationCaptation(int idDefi, String idVideoYoutube) {
        this.idDefi = idDefi;
        this.idVideoYoutube = idVideoYoutube;
    }

    public int getIdDefi() {
        return idDefi;
    }

    public void setIdDefi(int idDefi) {
        this.idDefi = idDefi;
    }

    public String getIdVideoYoutube() {
        return idVideoYoutube;
    }

    public void setIdVideoYoutube(String idVideoYoutube) {
        this.idVideoYoutube = idVideoYoutube;
    }
}
