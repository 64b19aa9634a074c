/*
 * Gathers the retailer sign-up form. Every field has a setter, but only email has a getter. The
 * passwords and the opt-in can be read back only by reflection, such as field-based serialization.
 */
package fr.taltanix.ola.android.dto.user;

/**
 * Registration request of a retailer: email, password with its confirmation and email opt-in.
 */
public class InscriptionDetaillantDto {
    private String email;
    private String motDePasse;
    /**
     * Nothing here compares this value with motDePasse.
     */
    private String confirmMotDePasse;
    /**
     * This is a primitive boolean, so it defaults to false: an opt-in that is never set means no
     * emails.
     */
    private boolean acceptEmail;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMotDePasse(String motDePasse) {
        this.motDePasse = motDePasse;
    }

    public void setConfirmMotDePasse(String confirmMotDePasse) {
        this.confirmMotDePasse = confirmMotDePasse;
    }

    public void setAcceptEmail(boolean acceptEmail) {
        this.acceptEmail = acceptEmail;
    }
}
