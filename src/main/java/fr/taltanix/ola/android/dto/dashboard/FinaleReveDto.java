/*
 * Serializable, Gson-mapped text block: a teaser, an image reference and two texts. accroche and
 * image use JSON keys equal to their field names. The two texts use the snake_case keys given in
 * their annotations, so renaming those two Java fields does not affect parsing.
 */
package fr.taltanix.ola.android.dto.dashboard;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FinaleReveDto implements Serializable {

    private String accroche;
    private String image;

    @SerializedName(value = "texte_commun")
    private String texteCommun;
    @SerializedName(value = "texte_classement")
    private String texteClassement;

    public String getAccroche() {
        return accroche;
    }

    public void setAccroche(String accroche) {
        this.accroche = accroche;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTexteClassement() {
        return texteClassement;
    }

    public void setTexteClassement(String texteClassement) {
        this.texteClassement = texteClassement;
    }

    public String getTexteCommun() {
        return texteCommun;
    }

    public void setTexteCommun(String texteCommun) {
        this.texteCommun = texteCommun;
    }

    @Override
    public String toString() {
        // Each string value is wrapped in single quotes. A null field therefore prints as 'null'
        // and cannot be told apart from the literal text null. The order differs from the field
        // declaration order.
        return "FinaleReveDto{" +
                "accroche='" + accroche + '\'' +
                ", image='" + image + '\'' +
                ", texteClassement='" + texteClassement + '\'' +
                ", texteCommun='" + texteCommun + '\'' +
                '}';
    }

}
