/*
 * Lists three event types, each carrying a label string identical to its constant name.
 */
package fr.taltanix.ola.android.dto.evenement;

public enum EvenementTypeEnum
{
    BALLON_SOLIDAIR( "BALLON_SOLIDAIR" ),
    FANZONE( "FANZONE" ),
    TOURNEE_OLA( "TOURNEE_OLA" );

    private final String libelle;

    private EvenementTypeEnum( String libelle )
    {
        this.libelle = libelle;
    }

    /**
     * For every current constant this returns the same text as name().
     */
    public String getLibelle()
    {
        return libelle;
    }
}
