/*
 * Describes one team member mapped from JSON keys such as "prenom_nom_affiche", "nb_points" and
 * "derniere_connexion", with a plain accessor for each field. Equality and hashing depend on the
 * id alone. So two instances with different names or scores but the same id count as one player in
 * sets, maps, and list lookups such as contains or remove.
 */
package fr.taltanix.ola.android.dto.equipe;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class JoueurEquipeDto implements Serializable
{
    /**
     * When the JSON has no "id" this stays 0, and all such players then compare equal to each
     * other.
     */
    @SerializedName(value = "id")
    private int id;

    @SerializedName(value = "prenom_nom_affiche")
    private String nom;

    @SerializedName(value = "poste")
    private String poste;

    @SerializedName(value = "nb_points")
    private int nbPoints;

    @SerializedName(value = "nb_trophees")
    private int nbTrophees;

    @SerializedName(value = "derniere_connexion")
    private Date    derniererConnexion;

    @SerializedName(value = "maillot")
    private String maillot;

    public int getId()
    {
        return id;
    }

    public void setId( int id )
    {
        this.id = id;
    }

    public String getNom()
    {
        return nom;
    }

    public void setNom( String nom )
    {
        this.nom = nom;
    }

    public String getPoste()
    {
        return poste;
    }

    public void setPoste( String poste )
    {
        this.poste = poste;
    }

    public int getNbPoints()
    {
        return nbPoints;
    }

    public void setNbPoints( int nbPoints )
    {
        this.nbPoints = nbPoints;
    }

    public int getNbTrophees()
    {
        return nbTrophees;
    }

    public void setNbTrophees( int nbTrophees )
    {
        this.nbTrophees = nbTrophees;
    }

    public Date getDerniererConnexion()
    {
        return derniererConnexion;
    }

    public void setDerniererConnexion( Date derniererConnexion )
    {
        this.derniererConnexion = derniererConnexion;
    }

    public String getMaillot()
    {
        return maillot;
    }

    public void setMaillot(String maillot)
    {
        this.maillot = maillot;
    }

    /**
     * The result starts as true, but one of the three branches below always overwrites it.
     */
    @Override
    public boolean equals( Object obj )
    {
        boolean re = true;
        if ( this == obj )
        {
            re = true;
        }
        else if ( obj instanceof JoueurEquipeDto)
        {
            JoueurEquipeDto joueurDto = (JoueurEquipeDto) obj;
            // Only ids are compared: two players with id 7 are equal even if nom differs. An
            // instance of a subclass also passes the instanceof test.
            re = (this.id == joueurDto.getId());
        }
        else
        {
            re = false;
        }
        return re;
    }

    @Override
    public int hashCode()
    {
        // Returning the id keeps hashing consistent with equals, since equal ids give equal
        // hashes.
        return id;
    }


}
