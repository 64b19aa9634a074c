package fr.taltanix.ola.android.equipe.response;

import fr.taltanix.ola.android.dto.generic.RestResponse;
import fr.taltanix.ola.android.dto.invitation.InvitationEquipeDto;

/**
 * Represents the response of a GET invitations request
 */
public class InvitationEquipeResponse extends RestResponse<InvitationEquipeDto> {
}
