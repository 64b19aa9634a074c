package fr.taltanix.ola.android.api.equipe;

import org.androidannotations.api.rest.RestClientErrorHandling;

import fr.taltanix.ola.android.dto.equipe.CompositionEquipeDto;
import fr.taltanix.ola.android.dto.equipe.InvitationJoueurDto;
import fr.taltanix.ola.android.dto.equipe.StatistiquesEquipeDto;
import fr.taltanix.ola.android.dto.generic.RestResponse;
import fr.taltanix.ola.android.dto.generic.SimpleResponse;
import fr.taltanix.ola.android.dto.invitation.InvitationEquipeDto;
import fr.taltanix.ola.android.dto.invitation.ReponseInvitationDto;

/**
 * Equipe API
 */
public interface EquipeApi extends RestClientErrorHandling {

    /**
     *
     * @return get the statistics of the current equipe
     */
    RestResponse<StatistiquesEquipeDto> fetchStatistics();

    /**
     *
     * @param invitationToken the token of the invitation
     * @return the invitation represented by the invitationToken
     */
    RestResponse<InvitationEquipeDto> fetchInvitation(String invitationToken);

    /**
     *
     * @return the composition of the current equipe
     */
    RestResponse<CompositionEquipeDto> fetchComposition();

    /**
     *
     * @param reponse the answer (accept/refuse)
     * @param reponseInvitationDto the response body
     * @return the response of the server
     */
    SimpleResponse respondInvitation(String reponse, ReponseInvitationDto reponseInvitationDto);

    /**
     * The current user quit its equipe
     * @return server response
     */
    SimpleResponse quitTeams();

    /**
     * User send an invitation by email
     * @param invitationJoueurDto the invitation
     * @return server response
     */
    SimpleResponse inviteByEmail(InvitationJoueurDto invitationJoueurDto);

    /**
     * User send an invitation by facebook
     * @param invitationJoueurDto the invitation
     * @return server response
     */
    SimpleResponse inviteByFacebook(InvitationJoueurDto invitationJoueurDto);

}
