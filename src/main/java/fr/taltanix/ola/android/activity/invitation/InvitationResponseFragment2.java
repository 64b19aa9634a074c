/*
 * Screen for accepting or refusing a team invitation. showInvitation fills the crest, name,
 * ranking, points and question text and keeps the token. refuse or accept then sets choice and
 * calls sendResponse, which sends the choice and the token and passes the result to
 * onResponseReceived. After a successful reply, accepting clears the profile cache and opens the
 * team activity, and the current fragment is then closed. choice and invitationToken are state
 * shared between these calls, so showInvitation must run before a response is sent.
 */
package fr.taltanix.ola.android.activity.invitation;

import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fr.taltanix.ola.android.MainActivity;
import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.activity.base.BaseFragment;
import fr.taltanix.ola.android.activity.equipe.EquipeActivity_;
import fr.taltanix.ola.android.api.equipe.EquipeApi;
import fr.taltanix.ola.android.api.equipe.ReponseInvitation;
import fr.taltanix.ola.android.cache2.ProfileCache;
import fr.taltanix.ola.android.dto.generic.SimpleResponse;
import fr.taltanix.ola.android.dto.invitation.InvitationEquipeDto;
import fr.taltanix.ola.android.dto.invitation.ReponseInvitationDto;
import fr.taltanix.ola.android.utils.UrlBuilder;
import fr.taltanix.ola.android.image2.ImageSize;

public class InvitationResponseFragment2
 extends BaseFragment {
  protected ImageView teamCrest;
  protected TextView teamName;
  protected TextView teamPoints;
  protected TextView teamRanking;
  protected TextView teamNameQuestion;
  protected EquipeApi invitationService;
  protected ProfileCache sessionService;
  /**
   * Set only by showInvitation and sent with the response. It stays null if no invitation has been
   * shown.
   */
  private String invitationToken;
  /**
   * Written by refuse or accept just before sendResponse reads it.
   */
  private ReponseInvitation choice;

  public void showInvitation(InvitationEquipeDto invitation, String invitationToken) {
    // The question is built from the string resource, a space, the team name and " ?".
    teamNameQuestion.setText(getString(R.string.rep_invit_simple_question) + " " +  invitation.getEquipeInvitation().getNom() + " ?");
    teamName.setText(invitation.getEquipeInvitation().getNom());
    // Picasso loads the large crest image asynchronously into teamCrest.
    Picasso.with(getActivity()).load(UrlBuilder.blasonUrl(invitation.getEquipeInvitation().getImage(), ImageSize.LARGE))
      .into(teamCrest);
    teamRanking.setText(invitation.getEquipeInvitation().getClassement());
    teamPoints.setText(invitation.getEquipeInvitation().getPoint());
    this.invitationToken = invitationToken;
  }

  protected void refuse() {
    choice = ReponseInvitation.REFUSER;
    sendResponse();
  }

  protected void accept() {
    choice = ReponseInvitation.ACCEPTER;
    sendResponse();
  }

  protected void sendResponse() {
    messageUtil.showProgress("Envoi de votre r\u00e9ponse.", "Merci de patienter...");
    // Sends the choice's value with the stored token, and the result goes straight to
    // onResponseReceived.
    onResponseReceived(invitationService.respondInvitation(choice.getValue(), new ReponseInvitationDto(invitationToken)));
  }

  public void onResponseReceived(SimpleResponse response) {
    messageUtil.hideProgress();
    // Returns early when hasError reports a problem, so the fragment stays open.
    if (messageUtil.hasError(response)) return;
    messageUtil.showInfo("Votre choix a \u00e9t\u00e9 enregistr\u00e9.");
    if (ReponseInvitation.ACCEPTER.equals(choice)) {
      // The profile cache is cleared only on acceptance, before the team activity starts.
      sessionService.clear();
      EquipeActivity_.intentBuilder(this).start();
    }
    ((MainActivity) getActivity()).closeCurrentFragment();
  }

  @Override
  protected int getBackgroundResId() {
      // Gives BaseFragment the full banner drawable as this screen's background.
      return R.drawable.bg_banniere_full;
  }

}
