/*
 * Serializable description of one game. It is built from a name, and the other fields are set
 * afterwards. Identity rests on the name alone: equals and hashCode use nom and ignore every other
 * field. Two games with the same nom but different id or icone are therefore equal and collapse
 * into one entry in a HashSet or HashMap.
 */
package fr.taltanix.ola.android.dto.dashboard;

import java.io.Serializable;

public class GameDescriptionDto implements Serializable {
    private String nom;
    private String icone;
    /**
     * With no annotation, Gson uses the key icone_vague exactly as spelt. The accessors expose it
     * as IconeVague.
     */
    private String icone_vague;
    private String description;
    private boolean gameOfWeek;
    /**
     * A boxed Integer, so it stays null until set.
     */
    private Integer id;

    public GameDescriptionDto(String nom){
        this.nom = nom;
    }

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public String getIcone() {
        return icone;
    }

    public void setIcone(String icone) {
        this.icone = icone;
    }

    public String getIconeVague() {
        return icone_vague;
    }

    public void setIconeVague(String icone_vague) {
        this.icone_vague = icone_vague;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isGameOfWeek() {
        return gameOfWeek;
    }

    public void setGameOfWeek(boolean gameOfWeek) {
        this.gameOfWeek = gameOfWeek;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * id is not printed.
     */
    @Override
    public String toString() {
        return "GameDescriptionDto{" +
                "nom='" + nom + '\'' +
                ", icone='" + icone + '\'' +
                ", iconeVague='" + icone_vague + '\'' +
                ", description='" + description + '\'' +
                ", gameOfWeek=" + gameOfWeek +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GameDescriptionDto that = (GameDescriptionDto) o;

        // Throws NullPointerException when this object's nom is null. A null nom on the other
        // object only gives false.
        return nom.equals(that.nom);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: equal names give equal hashes. It also throws
        // NullPointerException when nom is null.
        return nom.hashCode();
    }
}
