/*
 * Holds a player's statistics as read from JSON by Gson: three game references (last game played,
 * most played game, training game), each parsed as a JeuSimpleDto, and three integer counters.
 * Every field maps to a snake_case key and has a plain getter and setter with no checks.
 */
package fr.taltanix.ola.android.dto.profile;

import com.google.gson.annotations.SerializedName;

import fr.taltanix.ola.android.dto.jeux.JeuSimpleDto;

import java.io.Serializable;

public class StatistiquesJoueurDto implements Serializable {

    /**
     * Each game reference stays null when its key is absent or null in the JSON.
     */
    @SerializedName(value = "dernier_jeu_joue")
    private JeuSimpleDto dernierJeuJoue;

    @SerializedName(value = "jeu_plus_joue")
    private JeuSimpleDto jeuPlusJoue;

    @SerializedName(value = "entrainement")
    private JeuSimpleDto jeuEntrainement;

    /**
     * The int counters default to 0 when their key is missing, so a zero cannot be told apart from
     * an absent value.
     */
    @SerializedName(value = "montant_recolte")
    private int montantRecolte;


    @SerializedName(value = "nb_gains")
    private int nbGains;

    @SerializedName(value = "nb_joueurs_parraines")
    private int nbJoueursParraines;

    public JeuSimpleDto getDernierJeuJoue() {
        return dernierJeuJoue;
    }

    public void setDernierJeuJoue(JeuSimpleDto dernierJeuJoue) {
        this.dernierJeuJoue = dernierJeuJoue;
    }

    public JeuSimpleDto getJeuPlusJoue() {
        return jeuPlusJoue;
    }

    public void setJeuPlusJoue(JeuSimpleDto jeuPlusJoue) {
        this.jeuPlusJoue = jeuPlusJoue;
    }

    public JeuSimpleDto getJeuEntrainement() {
        return jeuEntrainement;
    }

    public void setJeuEntrainement(JeuSimpleDto jeuEntrainement) {
        this.jeuEntrainement = jeuEntrainement;
    }

    public int getMontantRecolte() {
        return montantRecolte;
    }

    public void setMontantRecolte(int montantRecolte) {
        this.montantRecolte = montantRecolte;
    }

    public int getNbGains() {
        return nbGains;
    }

    public void setNbGains(int nbGains) {
        this.nbGains = nbGains;
    }

    public int getNbJoueursParraines() {
        return nbJoueursParraines;
    }

    public void setNbJoueursParraines(int nbJoueursParraines) {
        this.nbJoueursParraines = nbJoueursParraines;
    }
}
