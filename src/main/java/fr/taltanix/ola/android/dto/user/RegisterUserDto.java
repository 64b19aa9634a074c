/*
 * Collects the player sign-up form through setters. Only prenom, email, codeParrainage and
 * acceptEmail have getters, so the other fields are read back only by reflection-based
 * serialization. The class does no validation or format conversion.
 */
package fr.taltanix.ola.android.dto.user;

import java.io.Serializable;

/**
 * Player registration request. dateNaissance is yyyy-MM-dd; facebookId or twitterId is set for a
 * social sign-up.
 */
public class RegisterUserDto implements Serializable {
    private String nom;
    private String prenom;
    private String civilite;
    /**
     * Must already be a yyyy-MM-dd String when it is set. The class neither parses nor reformats
     * it.
     */
    private String dateNaissance;
    private String email;
    private String password;
    /**
     * The referral code may stay null; nothing here requires it.
     */
    private String codeParrainage;
    /**
     * A primitive boolean, so it is false unless setAcceptEmail(true) is called.
     */
    private boolean acceptEmail;
    /**
     * Stays null for a sign-up by email. Nothing in the class stops facebookId and twitterId from
     * both being set.
     */
    private String facebookId;
    private String twitterId;

    public void setNom(String nom) {
        this.nom = nom;
    }

    public String getPrenom() {
        return prenom;
    }

    public void setPrenom(String prenom) {
        this.prenom = prenom;
    }

    public void setCivilite(String civilite) {
        this.civilite = civilite;
    }

    public void setDateNaissance(String dateNaissance) {
        this.dateNaissance = dateNaissance;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCodeParrainage() {
        return codeParrainage;
    }

    public void setCodeParrainage(String codeParrainage) {
        this.codeParrainage = codeParrainage;
    }

    public boolean isAcceptEmail() {
        return acceptEmail;
    }

    public void setAcceptEmail(boolean acceptEmail) {
        this.acceptEmail = acceptEmail;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public void setTwitterId(String twitterId) {
        this.twitterId = twitterId;
    }
}
