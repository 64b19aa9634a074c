/*
 * Gson-mapped, Serializable carrier of four customisation codes held as strings. Each field is
 * tied to a one-letter JSON key by its annotation. Renaming a Java field leaves the JSON format
 * unchanged, but editing an annotation value changes which key is read and written.
 */
package fr.taltanix.ola.android.dto.custo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CustoDto implements Serializable {
    /**
     * The key is taken from the annotation value, not the field name. If the key is absent from
     * the input, the field stays null.
     */
    @SerializedName(value = "o")
    private String codeForme;
    @SerializedName(value = "s")
    private String codeCouleur;
    @SerializedName(value = "p")
    private String codeEmbleme;
    @SerializedName(value = "d")
    private String codeMotif;

    public String getCodeForme() {
        return codeForme;
    }

    public void setCodeForme(String codeForme) {
        this.codeForme = codeForme;
    }

    public String getCodeCouleur() {
        return codeCouleur;
    }

    public void setCodeCouleur(String codeCouleur) {
        this.codeCouleur = codeCouleur;
    }

    public String getCodeMotif() {
        return codeMotif;
    }

    public void setCodeMotif(String codeMotif) {
        this.codeMotif = codeMotif;
    }

    public String getCodeEmbleme() {
        return codeEmbleme;
    }

    public void setCodeEmbleme(String codeEmbleme) {
        this.codeEmbleme = codeEmbleme;
    }
}
