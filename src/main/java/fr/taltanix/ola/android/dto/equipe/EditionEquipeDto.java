package fr.taltanix.ola.android.dto.equipe;

/**
 * Team creation request: the team name and the blason codes (colour, shape, motif, emblem).
 */
public class EditionEquipeDto {
    private String nom;
    private String couleur;
    private String forme;
    private String motif;
    private String embleme;

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public void setCouleur(String couleur) {
        this.couleur = couleur;
    }

    public void setForme(String forme) {
        this.forme = forme;
    }

    public void setMotif(String motif) {
        this.motif = motif;
    }

    public void setEmbleme(String embleme) {
        this.embleme = embleme;
    }
}
