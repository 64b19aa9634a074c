/*
 * Football positions a composition slot can hold, each carrying the French label shown under the
 * player bubble.
 */
package fr.taltanix.ola.android.components.equipe;

public enum PosteJoueur {

    ATTAQUANT("Attaquant"),
    CAPITAINE("Capitaine"),
    MILIEU("Milieu"),
    DEFENSEUR("Défenseur"),
    GARDIEN("Gardien");

    private final String libelle;

    PosteJoueur(String libelle) {
        this.libelle = libelle;
    }

    public String getLibelle() {
        return libelle;
    }

}
