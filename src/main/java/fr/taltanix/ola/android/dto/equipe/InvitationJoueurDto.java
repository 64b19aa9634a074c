/*
 * Wraps a single recipients string for a player invitation. The only constructor requires it, and
 * the setter can replace it later.
 */
package fr.taltanix.ola.android.dto.equipe;

import java.io.Serializable;

public class InvitationJoueurDto implements Serializable
{
    private String destinataires;

    public InvitationJoueurDto( String destinataires )
    {
        this.destinataires = destinataires;
    }

    public String getDestinataires()
    {
        return destinataires;
    }

    public void setDestinataires( String destinataires )
    {
        this.destinataires = destinataires;
    }
}
