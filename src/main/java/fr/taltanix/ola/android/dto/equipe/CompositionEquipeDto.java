/*
 * Holds a team's player list, read from the JSON key "joueurs". The setter stores the caller's
 * list reference as given, and the getter returns that same reference.
 */
package fr.taltanix.ola.android.dto.equipe;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CompositionEquipeDto implements Serializable
{
    @SerializedName(value = "joueurs")
    private List<JoueurEquipeDto> joueurs;

    public List<JoueurEquipeDto> getJoueurs()
    {
        return joueurs;
    }

    public void setJoueurs( List<JoueurEquipeDto> joueurs )
    {
        this.joueurs = joueurs;
    }

}
