/*
 * Three validation states, each with a label identical to its constant name.
 */
package fr.taltanix.ola.android.components.equipe;

public enum StatutValidation {

    VALIDE("VALIDE"),
    REFUSE("REFUSE"),
    EN_ATTENTE("EN_ATTENTE");

    private final String libelle;

    StatutValidation(String libelle) {
        this.libelle = libelle;
    }

    public String getLibelle() {
        return libelle;
    }
}
