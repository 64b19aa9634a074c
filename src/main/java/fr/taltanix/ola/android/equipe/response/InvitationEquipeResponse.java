package fr.taltanix.ola.android.equipe.response;

import fr.taltanix.ola.android.dto.generic.RestResponse;
import fr.taltanix.ola.android.dto.invitation.InvitationEquipeDto;

/**
 * Represents the response of a GET invitations request.
 * Concrete subclass, because a class literal cannot carry the InvitationEquipeDto type argument.
 */
public class InvitationEquipeResponse extends RestResponse<InvitationEquipeDto> {
}
