/*
 * Holds one media entry as read from JSON by Gson: each annotated field takes its value from the
 * named JSON key, while type and id carry no annotation and so match keys by their field names.
 * Being Serializable, a whole instance can go through Java serialization as long as its field
 * values can.
 */
package fr.taltanix.ola.android.dto.media;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MediaDto implements Serializable {

    private MediaType type;

    @SerializedName(value = "url")
    private String url;

    @SerializedName(value = "is_valid")
    private String valide;

    @SerializedName(value = "jeu")
    private String pictoJeu;

    @SerializedName(value = "apercu")
    private String apercuImg;

    private int id;

    /**
     * Sets every field except id, which stays 0 until setId is called.
     */
    public MediaDto(MediaType type, String url, String valide, String pictoJeu, String apercuImg){
        this.type = type;
        this.url = url;
        this.valide = valide;
        this.pictoJeu = pictoJeu;
        this.apercuImg = apercuImg;
    }

    public MediaType getType() {
        return type;
    }

    public void setType(MediaType type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns the raw string from the "is_valid" key, not a boolean, so callers must interpret its
     * content themselves.
     */
    public String isValide() {
        return valide;
    }

    public void setValide(String valide) {
        this.valide = valide;
    }

    public String getPictoJeu() {
        return pictoJeu;
    }

    public void setPictoJeu(String pictoJeu) {
        this.pictoJeu = pictoJeu;
    }

    public String getApercuImg() {
        return apercuImg;
    }

    public void setApercuImg(String apercuImg) {
        this.apercuImg = apercuImg;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
