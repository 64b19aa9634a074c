/*
 * Carries the contact form entries as seven String fields with setters only. With no getters,
 * outside code can reach the values only by reflection, for example through field-based
 * serialization.
 */
package fr.taltanix.ola.android.dto.contact;

/**
 * Message typed in the contact form.
 */
public class MessageContactDto {
    private String civilite;
    private String nom;
    private String prenom;
    private String email;
    /**
     * The second typing of the address. Nothing in this class compares it with email or rejects a
     * mismatch.
     */
    private String confirmEmail;
    private String sujet;
    private String message;

    public void setCivilite(String civilite) {
        this.civilite = civilite;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public void setPrenom(String prenom) {
        this.prenom = prenom;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setConfirmEmail(String confirmEmail) {
        this.confirmEmail = confirmEmail;
    }

    public void setSujet(String sujet) {
        this.sujet = sujet;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
