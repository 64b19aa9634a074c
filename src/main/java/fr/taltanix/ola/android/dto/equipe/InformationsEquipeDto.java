/*
 * Carries a team's player list, its name and a crest URL string through plain accessors with no
 * checks. None of its fields carries a serialized-name annotation.
 */
package fr.taltanix.ola.android.dto.equipe;

import java.io.Serializable;
import java.util.List;

public class InformationsEquipeDto implements Serializable
{
	/**
	 * The setter keeps the caller's list reference, so later changes to that list show through the
	 * getter.
	 */
	private List<JoueurEquipeDto> joueurs;

    private String urlBlason;

    private String nomEquipe;

    public List<JoueurEquipeDto> getJoueurs()
    {
        return joueurs;
    }

    public void setJoueurs( List<JoueurEquipeDto> joueurs )
    {
        this.joueurs = joueurs;
    }

    public String getUrlBlason()
    {
        return urlBlason;
    }

    public void setUrlBlason(String urlBlason)
    {
        this.urlBlason = urlBlason;
    }

    public String getNomEquipe()
    {
        return nomEquipe;
    }

    public void setNomEquipe(String nomEquipe)
    {
        this.nomEquipe = nomEquipe;
    }
}
