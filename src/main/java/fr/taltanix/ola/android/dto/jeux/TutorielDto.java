/*
 * Describes a tutorial held by both a game and each of its challenges, mapping snake_case keys
 * such as temps_max and nb_joueurs onto camelCase fields with matching getters and setters.
 */
package fr.taltanix.ola.android.dto.jeux;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TutorielDto implements Serializable {

    private int id;

    private String description;

    /**
     * merci_texte1 and merci_texte2 are read into separate fields, each null when its key is
     * absent.
     */
    @SerializedName(value = "merci_texte1")
    private String merciTexte1;

    @SerializedName(value = "merci_texte2")
    private String merciTexte2;

    /**
     * tempsMax and nbJoueurs are ints, so a missing key reads as 0 rather than null and cannot be
     * told apart from a real 0.
     */
    @SerializedName(value = "temps_max")
    private int tempsMax;

    private String conseil;

    @SerializedName(value = "nb_joueurs")
    private int nbJoueurs;

    /**
     * No initializer, so this is null, not empty, when the JSON has no textes array; id,
     * description, conseil and textes use their field names as keys.
     */
    private List<TexteTutorielDto> textes;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<TexteTutorielDto> getTextes() {
        return textes;
    }

    public void setTextes(List<TexteTutorielDto> textes) {
        this.textes = textes;
    }

    public String getConseil() {
        return conseil;
    }

    public void setConseil(String conseil) {
        this.conseil = conseil;
    }

    public String getMerciTexte1() {
        return merciTexte1;
    }

    public void setMerciTexte1(String merciTexte1) {
        this.merciTexte1 = merciTexte1;
    }

    public String getMerciTexte2() {
        return merciTexte2;
    }

    public void setMerciTexte2(String merciTexte2) {
        this.merciTexte2 = merciTexte2;
    }

    public int getTempsMax() {
        return tempsMax;
    }

    public void setTempsMax(int tempsMax) {
        this.tempsMax = tempsMax;
    }

    public int getNbJoueurs() {
        return nbJoueurs;
    }

    public void setNbJoueurs(int nbJoueurs) {
        this.nbJoueurs = nbJoueurs;
    }
}
