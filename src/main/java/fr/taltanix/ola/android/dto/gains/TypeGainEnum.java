/*
 * Lists three prize types, each with a label equal to its constant name, returned by getLibelle.
 */
package fr.taltanix.ola.android.dto.gains;

public enum TypeGainEnum
{
    PLACE( "PLACE" ),
    BALLON( "BALLON" ),
    TSHIRT( "TSHIRT" );

    private final String libelle;

    private TypeGainEnum( String libelle )
    {
        this.libelle = libelle;
    }

    public String getLibelle()
    {
        return libelle;
    }
}
