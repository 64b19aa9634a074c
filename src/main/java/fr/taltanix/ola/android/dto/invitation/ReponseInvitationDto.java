package fr.taltanix.ola.android.dto.invitation;

/**
 * Body of an answer to a team invitation: the invitation token.
 */
public class ReponseInvitationDto {
    private String invitationToken;

    public ReponseInvitationDto(String invitationToken) {
        this.invitationToken = invitationToken;
    }
}
