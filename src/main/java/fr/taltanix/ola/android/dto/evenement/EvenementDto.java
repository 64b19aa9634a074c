/*
 * Bundles a fund amount, the next event, a list of events and a header object. Only the next event
 * uses an annotated JSON key; the other fields map by their own names.
 */
package fr.taltanix.ola.android.dto.evenement;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class EvenementDto implements Serializable
{
	private CagnotteAssocDto cagnotte;

	/**
	 * Held apart from evenements, and nothing here checks whether it also appears in that list.
	 */
	@SerializedName(value = "prochain_evenement")
	private ArticleDto prochainEvenement;
	
	/**
	 * The setter stores the caller's list as is, and null stays null.
	 */
	private List<ArticleDto> evenements;
	
	private EnteteEvenementDto entete;
	
	public CagnotteAssocDto getCagnotte() {
		return cagnotte;
	}

	public void setCagnotte(CagnotteAssocDto cagnotte) {
		this.cagnotte = cagnotte;
	}

	public ArticleDto getProchainEvenement()
    {
        return prochainEvenement;
    }

    public void setProchainEvenement( ArticleDto prochainEvenement )
    {
        this.prochainEvenement = prochainEvenement;
    }

    public List<ArticleDto> getEvenements()
	{
		return evenements;
	}

	public void setEvenements(List<ArticleDto> evenements)
	{
		this.evenements = evenements;
	}

	public EnteteEvenementDto getEntete()
	{
		return entete;
	}

	public void setEntete(EnteteEvenementDto entete)
	{
		this.entete = entete;
	}
	
}
