/*
 * Extends the invitation answer screen with a second team panel. onViewCreated binds both the
 * inviting team's views, inherited from the superclass, and this fragment's current-team views,
 * and display fills them. showInvitation may arrive before or after the views exist. The
 * invitation is therefore stored and displayed by the posted runnable if teamName is already
 * bound, or else by onViewCreated. sendResponse moves the superclass call onto the background
 * executor, and onResponseReceived moves the answer back to the main thread.
 */
package fr.taltanix.ola.android.activity.invitation;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import org.androidannotations.api.BackgroundExecutor;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.api.equipe.EquipeApiImpl;
import fr.taltanix.ola.android.cache2.ProfileCacheSingleton;
import fr.taltanix.ola.android.dto.classement.ClassementDto;
import fr.taltanix.ola.android.dto.generic.SimpleResponse;
import fr.taltanix.ola.android.dto.invitation.InvitationEquipeDto;
import fr.taltanix.ola.android.image2.ImageSize;
import fr.taltanix.ola.android.utils.UrlBuilder;

/**
 * Invitation received by a player who already has a team: shows the current team next to the
 * inviting one. Accepting leaves the current team for the new one, refusing keeps it; the answer
 * is sent and handled as in InvitationResponseFragment2.
 */
public class TeamChoiceFragment extends InvitationResponseFragment2 {

    protected ImageView currentTeamCrest;
    protected TextView currentTeamName;
    protected TextView currentTeamPoints;
    protected TextView currentTeamRanking;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept until the views exist: MainActivity calls showInvitation right after scheduling the
     * fragment transaction.
     */
    private InvitationEquipeDto pendingInvitation;
    private String pendingToken;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned after super.onCreate, so these instances stay in place for the rest of the
        // lifecycle, even if the superclass assigns these fields in its own onCreate.
        this.sessionService = ProfileCacheSingleton.getInstance(getActivity());
        this.invitationService = new EquipeApiImpl(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reponse_invitation_choix, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The inherited fields are bound to this layout's ids, because this fragment inflates its
        // own layout.
        teamCrest = (ImageView) view.findViewById(R.id.blasonEquipe);
        teamName = (TextView) view.findViewById(R.id.nomEquipe);
        teamPoints = (TextView) view.findViewById(R.id.pointsValue);
        teamRanking = (TextView) view.findViewById(R.id.classementValue);
        teamNameQuestion = (TextView) view.findViewById(R.id.questionNomEquipe);
        currentTeamCrest = (ImageView) view.findViewById(R.id.blasonEquipeCourante);
        currentTeamName = (TextView) view.findViewById(R.id.nomEquipeCourante);
        currentTeamPoints = (TextView) view.findViewById(R.id.pointsValueCourante);
        currentTeamRanking = (TextView) view.findViewById(R.id.classementValueCourante);
        view.findViewById(R.id.refuserButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refuse();
            }
        });
        view.findViewById(R.id.accepterButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accept();
            }
        });
        // Covers an invitation that arrived before the views: the posted runnable found teamName
        // null and skipped display.
        if (pendingInvitation != null) {
            display(pendingInvitation, pendingToken);
        }
    }

    /**
     * Callers may be on any thread, and the views may not exist yet: the invitation is kept and
     * shown on the main thread once they do.
     */
    @Override
    public void showInvitation(final InvitationEquipeDto invitation, final String invitationToken) {
        // Stored first, so onViewCreated can display it if the views are not bound yet.
        pendingInvitation = invitation;
        pendingToken = invitationToken;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // teamName is bound in onViewCreated, so a non-null value means the views exist.
                // Example: when this is called right after the transaction is scheduled, teamName
                // is null and display waits for onViewCreated.
                if (teamName != null) {
                    display(invitation, invitationToken);
                }
            }
        });
    }

    private void display(InvitationEquipeDto invitation, String invitationToken) {
        // The superclass fills the inviting team first. The current-team panel and the question
        // are filled only when getEquipeCourante is non-null.
        super.showInvitation(invitation, invitationToken);
        ClassementDto current = invitation.getEquipeCourante();
        if (current != null) {
            currentTeamName.setText(current.getNom());
            currentTeamRanking.setText(current.getClassement());
            currentTeamPoints.setText(current.getPoint());
            // Picasso loads the crest asynchronously at LARGE size, from the URL UrlBuilder builds
            // from the image name.
            Picasso.with(getActivity()).load(UrlBuilder.blasonUrl(current.getImage(), ImageSize.LARGE))
                    .into(currentTeamCrest);
            teamNameQuestion.setText("Tu fais déjà partie de l'équipe " + current.getNom()
                    + ". Veux-tu la quitter pour rejoindre l'équipe "
                    + invitation.getEquipeInvitation().getNom() + " ?");
        }
    }

    /**
     * The answer call blocks, so it runs on the background executor.
     */
    @Override
    public void sendResponse() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    // The superclass call runs on the executor thread, and its throwables go to
                    // the default uncaught-exception handler.
                    TeamChoiceFragment.super.sendResponse();
                } catch (Throwable t) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
                }
            }
        });
    }

    @Override
    public void onResponseReceived(final SimpleResponse response) {
        // The answer may arrive on the executor thread, so the superclass handling is posted to
        // the main thread and runs on a later loop turn.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                TeamChoiceFragment.super.onResponseReceived(response);
            }
        });
    }
}
