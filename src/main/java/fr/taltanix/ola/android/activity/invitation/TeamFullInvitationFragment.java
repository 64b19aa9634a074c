/*
 * Shows the inviting team's name, crest and a team-complete message, with a button back to the
 * dashboard. showTeamFull stores the invitation and displays it from a posted runnable if the
 * views are bound; otherwise onViewCreated displays it.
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

import fr.taltanix.ola.android.MainActivity;
import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.activity.base.BaseFragment;
import fr.taltanix.ola.android.dto.invitation.InvitationEquipeDto;
import fr.taltanix.ola.android.image2.ImageSize;
import fr.taltanix.ola.android.utils.UrlBuilder;

/**
 * Invitation to a team that is already complete: says so, and offers a way back to the dashboard.
 */
public class TeamFullInvitationFragment extends BaseFragment {

    private ImageView teamCrest;
    private TextView teamName;
    private TextView message;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept until the views exist: MainActivity calls showTeamFull right after scheduling the
     * fragment transaction.
     */
    private InvitationEquipeDto invitation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reponse_invitation_complet, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        teamCrest = (ImageView) view.findViewById(R.id.blasonEquipe);
        teamName = (TextView) view.findViewById(R.id.nomEquipe);
        message = (TextView) view.findViewById(R.id.messageEquipeComplete);
        view.findViewById(R.id.retourAccueilButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).showHome();
            }
        });
        // An invitation given before the views existed is shown here, since the runnable posted by
        // showTeamFull found teamName null.
        if (invitation != null) {
            display();
        }
    }

    public void showTeamFull(final InvitationEquipeDto invitation) {
        this.invitation = invitation;
        // Posting runs display on the main thread, whatever thread calls showTeamFull. A non-null
        // teamName means onViewCreated has already run.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (teamName != null) {
                    display();
                }
            }
        });
    }

    private void display() {
        // Only the inviting team is read, so getEquipeInvitation must be non-null here.
        String nom = invitation.getEquipeInvitation().getNom();
        teamName.setText(nom);
        message.setText("L'équipe " + nom + " est déjà complète : tu ne peux pas la rejoindre.");
        Picasso.with(getActivity()).load(UrlBuilder.blasonUrl(invitation.getEquipeInvitation().getImage(), ImageSize.LARGE))
                .into(teamCrest);
    }

    @Override
    protected int getBackgroundResId() {
        return R.drawable.bg_banniere_full;
    }
}
