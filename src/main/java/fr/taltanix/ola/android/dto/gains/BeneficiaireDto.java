/*
 * Holds one beneficiary as nine String fields that are filled through setters only. It is
 * Serializable and has no getters, so the values are read back only by reflection-based
 * serialization. No field is validated here.
 */
package fr.taltanix.ola.android.dto.gains;

import java.io.Serializable;

/**
 * Identity and postal address of one beneficiary of a prize.
 */
public class BeneficiaireDto implements Serializable {
    private String civilite;
    private String nom;
    private String prenom;
    /**
     * The birth date is free text: any String is accepted and no format is checked or converted
     * here.
     */
    private String dateNaissance;
    private String email;
    /**
     * A String keeps a leading "0" or "+" that a numeric type would drop.
     */
    private String telephone;
    private String rueAdresse;
    /**
     * Kept as a String so that leading zeros survive: "01000" stays five characters, while an int
     * would become 1000.
     */
    private String codePostalAdresse;
    private String villeAdresse;

    public void setCivilite(String civilite) {
        this.civilite = civilite;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public void setPrenom(String prenom) {
        this.prenom = prenom;
    }

    public void setDateNaissance(String dateNaissance) {
        this.dateNaissance = dateNaissance;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setRueAdresse(String rueAdresse) {
        this.rueAdresse = rueAdresse;
    }

    public void setCodePostalAdresse(String codePostalAdresse) {
        this.codePostalAdresse = codePostalAdresse;
    }

    public void setVilleAdresse(String villeAdresse) {
        this.villeAdresse = villeAdresse;
    }
}
