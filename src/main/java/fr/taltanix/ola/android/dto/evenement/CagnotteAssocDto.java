/*
 * Holds a fund amount as a string, so nothing here parses or rounds it.
 */
package fr.taltanix.ola.android.dto.evenement;

import java.io.Serializable;

public class CagnotteAssocDto implements Serializable
{
	private String montant;

	public String getMontant()
	{
		return montant;
	}

	public void setMontant(String montant)
	{
		this.montant = montant;
	}
}
