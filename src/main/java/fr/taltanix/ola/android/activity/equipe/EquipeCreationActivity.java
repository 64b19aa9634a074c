/*
 * Lets the user name a new team and submit it together with the current crest choices.
 * scheduleCleanup wires the toolbar, turns the charter text into a clickable link and attaches an
 * editor listener to the name field. Pressing send or done builds an EditionEquipeDto from the
 * name and the blason fields, then calls submitTeam. submitTeam calls the creation API
 * synchronously. On success it clears the cached profile, opens the invitation overlay with the
 * returned crest URL, posts a team update, reports device info and closes. On failure it shows the
 * server message under the name field.
 */
package fr.taltanix.ola.android.activity.equipe;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.activity.base.BaseAppCompatActivity;
import fr.taltanix.ola.android.api.error.ApiErrorHandler;
import fr.taltanix.ola.android.api.profile.ProfileApi;
import fr.taltanix.ola.android.bus.EventBusBase;
import fr.taltanix.ola.android.bus.fragment.TeamUpdatedEvent;
import fr.taltanix.ola.android.cache2.ProfileCache;
import fr.taltanix.ola.android.components.equipe.StatutValidation;
import fr.taltanix.ola.android.dto.custo.CustoBlason;
import fr.taltanix.ola.android.dto.custo.RetourCustoImageDto;
import fr.taltanix.ola.android.dto.equipe.EditionEquipeDto;
import fr.taltanix.ola.android.dto.equipe.TeamSimpleDto;
import fr.taltanix.ola.android.dto.generic.RestResponse;
import fr.taltanix.ola.android.utils.MessageHelper;
import fr.taltanix.ola.android.response.ResponseUtils;

import org.springframework.core.NestedRuntimeException;

public class EquipeCreationActivity extends BaseAppCompatActivity {

    EditText nameInput;
    TextView charteText;

    ProfileCache profileStore;

    ProfileApi equipeService;

    MessageHelper progressHelper;

    View contentView;

    EventBusBase eventBus;

    CustoBlason blason;

    /**
     * Every injected field used here (nameInput, charteText, profileStore, equipeService,
     * progressHelper) is dereferenced without a null check, so this must run after they are set.
     */
    public void scheduleCleanup() {
        Toolbar creationToolbar = (Toolbar) findViewById(R.id.toolbar);
        creationToolbar.setBackgroundResource(R.color.blueheader);
        creationToolbar.setTitle(this.getTitle());

        setSupportActionBar(creationToolbar);

        progressHelper.setContext(this);

        // traitement du texte html
        String chartecontent = getString(R.string.equipe_create_charte);
        // Only the first <u> and </u> pair is rewritten into an anchor; any later underlined span
        // stays plain underlined text.
        chartecontent = chartecontent.replaceFirst("<u>","<a href=\"https://assets.example/pdf/charte.pdf\">");
        chartecontent = chartecontent.replaceFirst("</u>","</a>");
        charteText.setText(Html.fromHtml(chartecontent));
        charteText.setClickable(true);
        // LinkMovementMethod is what makes the anchor respond to taps inside a TextView;
        // setClickable alone does not follow links.
        charteText.setMovementMethod(LinkMovementMethod.getInstance());


        // The returned profile is unused here; submitTeam reads getProfile() again when the team
        // is sent.
        profileStore.getProfile();

        this.nameInput.setImeActionLabel("Suivant", EditorInfo.IME_ACTION_SEND);
        this.nameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (EditorInfo.IME_ACTION_SEND == actionId || EditorInfo.IME_ACTION_DONE == actionId) {
                    String equipeName = view.getText().toString();
                    // An empty name shows an inline error and sends nothing; a name made only of
                    // spaces passes this check.
                    if (equipeName.length() == 0){
                        view.setError(EquipeCreationActivity.this.getResources().getString(R.string.err_not_empty));
                    }else {
                        EditionEquipeDto equipeDto = new EditionEquipeDto();
                        equipeDto.setNom(equipeName);

                        // Each field joins two blason values as text; for example, a shape of 2
                        // and a colour of 5 give a couleur of "25".
                        equipeDto.setCouleur(blason.getFormeBlason() + String.valueOf(blason.getCouleurBlason()));
                        equipeDto.setForme(""+blason.getFormeBlason());
                        equipeDto.setMotif(""+blason.getFormeMotif()+""+blason.getCouleurMotif());
                        equipeDto.setEmbleme(""+blason.getFormeEmbleme()+""+blason.getCouleurEmbleme());

                        EquipeCreationActivity.this.submitTeam(equipeDto);
                    }
                }
                // Returning true consumes every editor action, including actions other than send
                // and done.
                return true;
            }
        });


        equipeService.setRestErrorHandler(new ApiErrorHandler() {
            @Override
            protected void handleError(NestedRuntimeException se) {
                // API failures are reported as a toast carrying the exception message.
                EquipeCreationActivity.this.progressHelper.showToast(se.getMessage());
            }
        });
    }

    public void submitTeam(EditionEquipeDto equipeDto) {
        TeamSimpleDto oldTeam = profileStore.getProfile().getEquipe();
        // Read before the create call, because a successful creation clears profileStore. The flag
        // is true only when the previous team's moderation equals the refused label, and it is
        // passed to the overlay as editionEquipe.
        boolean refused = oldTeam!=null && StatutValidation.REFUSE.getLibelle().equals(oldTeam.getModeration());

        // Synchronous call on the caller's thread; a null result is handled in the else branch.
        RestResponse<RetourCustoImageDto> result = equipeService.createEquipe(equipeDto);
        if (ResponseUtils.isOk(result)) {
            profileStore.clear();

            // afficher l'overlay invitation
            OverlayInvitationEquipe_.intentBuilder(EquipeCreationActivity.this)
                    .urlBlason(result.getBody().getUrl())
                    .editionEquipe(refused)
                    .start();
            // reverser l'event creation équipe
            eventBus.post(new TeamUpdatedEvent());
            Bundle payload = new Bundle();
            payload.putString("crea_equipe", "Y");
            payload.putString("nom_equipe", equipeDto.getNom());
            // Tags the device through getA4S with the creation flag "Y" and the new team name.
            getA4S().updateDeviceInfo(payload);

            EquipeCreationActivity.this.finish();
        } else {
            // With no response at all, "Aucune connexion" is shown; otherwise the server's header
            // message is shown.
            String message = (result!=null)?result.getHeader().getMessage():"Aucune connexion";
            progressHelper.showFieldError(nameInput, message);
        }
    }

}
