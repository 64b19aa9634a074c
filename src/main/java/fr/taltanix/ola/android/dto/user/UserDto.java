/*
 * Holds the player's details and postal address as ten String fields. Each field has a getter, and
 * all but civilite have a setter, so civilite can only arrive through deserialization. The same
 * object is filled from the server and then edited field by field.
 */
package fr.taltanix.ola.android.dto.user;

/**
 * The player's personal details and postal address. dateNaissance is read as an ISO date-time and
 * sent back as yyyy-MM-dd.
 */
public class UserDto {
    /**
     * There is no setter for this field, so an edit cannot change it; it keeps whatever value was
     * deserialized.
     */
    private String civilite;
    private String nom;
    private String prenom;
    private String email;
    /**
     * One field holds both date formats. Whoever edits the user must rewrite it with
     * setDateNaissance to yyyy-MM-dd before sending, because the class converts nothing.
     */
    private String dateNaissance;
    private String telephone;
    /**
     * Kept apart from rue and stored as a String, so a number with a suffix such as "12 bis" fits.
     */
    private String numeroRue;
    private String rue;
    /**
     * Kept as a String so that a leading zero survives, as in "01000".
     */
    private String codePostal;
    private String ville;

    public String getCivilite() {
        return civilite;
    }

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public String getPrenom() {
        return prenom;
    }

    public void setPrenom(String prenom) {
        this.prenom = prenom;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDateNaissance() {
        return dateNaissance;
    }

    public void setDateNaissance(String dateNaissance) {
        this.dateNaissance = dateNaissance;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getNumeroRue() {
        return numeroRue;
    }

    public void setNumeroRue(String numeroRue) {
        this.numeroRue = numeroRue;
    }

    public String getRue() {
        return rue;
    }

    public void setRue(String rue) {
        this.rue = rue;
    }

    public String getCodePostal() {
        return codePostal;
    }

    public void setCodePostal(String codePostal) {
        this.codePostal = codePostal;
    }

    public String getVille() {
        return ville;
    }

    public void setVille(String ville) {
        this.ville = ville;
    }
}
