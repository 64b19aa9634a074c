/*
 * Groups a team's statistics decoded from JSON: two game summaries, the top player, an average
 * score per player and two trophy counts. Each field is filled under its annotated key and exposed
 * through plain accessors that compute nothing.
 */
package fr.taltanix.ola.android.dto.equipe;

import com.google.gson.annotations.SerializedName;

import fr.taltanix.ola.android.dto.jeux.JeuSimpleDto;

import java.io.Serializable;

public class StatistiquesEquipeDto implements Serializable
{
    @SerializedName(value = "jeu_plus_joue")
    private JeuSimpleDto jeuPlusJoue;

    /**
     * The JSON key is "entrainement", which does not match the field name. If the key changes, the
     * field simply stays null.
     */
    @SerializedName(value = "entrainement")
    private JeuSimpleDto jeuEntrainement;

    /**
     * Reuses the player type, so comparing this entry with roster players goes by id only.
     */
    @SerializedName(value = "meilleur_joueur")
    private JoueurEquipeDto meilleurJoueur;

    /**
     * The key is plural while the field is singular. Being an int, it holds only a whole-number
     * average.
     */
    @SerializedName(value = "moyennes_points_joueur")
    private int moyennePoints;

    /**
     * Nothing checks the total against the won count. Both stay 0 when their keys are absent.
     */
    @SerializedName(value = "nb_trophees_total")
    private int nbTropheesTotal;

    @SerializedName(value = "nb_trophees_gagnes")
    private int nbTropheesGagnes;

    public JeuSimpleDto getJeuPlusJoue()
    {
        return jeuPlusJoue;
    }

    public void setJeuPlusJoue( JeuSimpleDto jeuPlusJoue )
    {
        this.jeuPlusJoue = jeuPlusJoue;
    }

    public JeuSimpleDto getJeuEntrainement()
    {
        return jeuEntrainement;
    }

    public void setJeuEntrainement( JeuSimpleDto jeuEntrainement )
    {
        this.jeuEntrainement = jeuEntrainement;
    }

    public JoueurEquipeDto getMeilleurJoueur()
    {
        return meilleurJoueur;
    }

    public void setMeilleurJoueur( JoueurEquipeDto meilleurJoueur )
    {
        this.meilleurJoueur = meilleurJoueur;
    }

    public int getMoyennePoints()
    {
        return moyennePoints;
    }

    public void setMoyennePoints( int moyennePoints )
    {
        this.moyennePoints = moyennePoints;
    }

    public int getNbTropheesTotal()
    {
        return nbTropheesTotal;
    }

    public void setNbTropheesTotal( int nbTropheesTotal )
    {
        this.nbTropheesTotal = nbTropheesTotal;
    }

    public int getNbTropheesGagnes()
    {
        return nbTropheesGagnes;
    }

    public void setNbTropheesGagnes( int nbTropheesGagnes )
    {
        this.nbTropheesGagnes = nbTropheesGagnes;
    }
}
