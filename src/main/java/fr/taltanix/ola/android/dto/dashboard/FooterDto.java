/*
 * Read-only footer entry with a FooterEnum code, up to three texts and a link. Gson fills it, and
 * there are no setters.
 */
package fr.taltanix.ola.android.dto.dashboard;

import com.google.gson.annotations.SerializedName;

public class FooterDto {
    /**
     * Gson matches the JSON value to an enum constant by name. An unknown name leaves this field
     * null instead of raising an error.
     */
    private FooterEnum code;
    @SerializedName(value = "texte")
    private String texte;
    /**
     * texte2 maps to texteB, and texte3 to texteC.
     */
    @SerializedName(value = "texte2")
    private String texteB;
    @SerializedName(value = "texte3")
    private String texteC;
    private String lien;

    public FooterEnum getCode() {
        return code;
    }

    public String getLien() {
        return lien;
    }

    public String getTexte() {
        return texte;
    }

    public String getTexteB() {
        return texteB;
    }

    public String getTexteC() {
        return texteC;
    }
}
