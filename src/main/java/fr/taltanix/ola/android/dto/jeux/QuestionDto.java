/*
 * Holds one quiz question whose fields map to same-named JSON keys except fond, which reads
 * couleurFond; the two constructors fill different subsets of fields.
 */
package fr.taltanix.ola.android.dto.jeux;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * With no no-argument constructor, Gson creates instances without running either constructor.
 */
public class QuestionDto implements Serializable {

    @SerializedName(value = "id")
    private int id;

    @SerializedName(value="indice")
    private String indice;

    @SerializedName(value="reponse")
    private String reponse;

    @SerializedName(value = "image")
    private String image;

    @SerializedName(value = "imageOk")
    private String imageOk;

    @SerializedName(value = "imageKo")
    private String imageKo;

    @SerializedName(value="couleurFond")
    private String fond;

    /**
     * Leaves imageOk, imageKo and fond null, and id at 0 until setId or deserialization fills it.
     */
    public QuestionDto(String indice, String reponse, String image) {
        this.indice = indice;
        this.reponse = reponse;
        this.image = image;
    }

    /**
     * Leaves reponse null and id at 0; image is the second argument, before imageOk and imageKo,
     * so swapping these strings still compiles.
     */
    public QuestionDto(String indice, String image, String imageOk, String imageKo, String fond) {
        this.indice = indice;
        this.imageOk = imageOk;
        this.imageKo = imageKo;
        this.image = image;
        this.fond = fond;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIndice() {
        return indice;
    }

    public void setIndice(String indice) {
        this.indice = indice;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getReponse() {
        return reponse;
    }

    public void setReponse(String reponse) {
        this.reponse = reponse;
    }

    public String getImageOk() {
        return imageOk;
    }

    public void setImageOk(String imageOk) {
        this.imageOk = imageOk;
    }

    public String getImageKo() {
        return imageKo;
    }

    public void setImageKo(String imageKo) {
        this.imageKo = imageKo;
    }

    public String getFond() {
        return fond;
    }

    public void setFond(String fond) {
        this.fond = fond;
    }
}
