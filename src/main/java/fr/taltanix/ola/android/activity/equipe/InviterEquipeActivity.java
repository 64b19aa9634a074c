/*
 * Invites players to a team by email or through Facebook, and can pick an email from the device
 * contacts. Choosing a contact only fills the email field. The email and Facebook paths both send
 * the invitation through equipeApi and end in onInvitationResponse, which hides the progress
 * indicator and then shows the error or confirms and closes the screen. onCreate initializes the
 * Facebook SDK and registers the game request dialog callback, and onActivityResult forwards
 * activity results to the current callback manager. The view fields, equipeApi and
 * messageDisplayer are assigned from outside, and scheduleCleanup and displayBlason prepare them.
 */
package fr.taltanix.ola.android.activity.equipe;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.activity.base.BaseAppCompatActivity;
import fr.taltanix.ola.android.api.equipe.EquipeApi;
import fr.taltanix.ola.android.api.error.ApiErrorHandler;
import fr.taltanix.ola.android.components.equipe.contact.ContactAdapter;
import fr.taltanix.ola.android.dto.equipe.ContactDto;
import fr.taltanix.ola.android.dto.equipe.InvitationJoueurDto;
import fr.taltanix.ola.android.dto.generic.SimpleResponse;
import fr.taltanix.ola.android.utils.MessageHelper;
import fr.taltanix.ola.android.utils.UrlBuilder;
import fr.taltanix.ola.android.analytics.ContextAnalyticsTracker;
import fr.taltanix.ola.android.image2.ImageSize;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.springframework.core.NestedRuntimeException;

public class InviterEquipeActivity extends BaseAppCompatActivity {

    protected EditText emailInput;

    protected ImageView blasonImage;

    protected LinearLayout blasonLayout;

    protected TextView blasonMessage;

    /**
     * blasonDisabled hides the whole crest block and takes precedence over blasonModified, which
     * only changes the message text.
     */
    boolean blasonDisabled = false;
    boolean blasonModified = false;

    protected MessageHelper messageDisplayer;

    protected EquipeApi equipeApi;

    /**
     * Manage Facebook login.
     */
    private CallbackManager callbackManager;

    /**
     * Facebook games dialog.
     */
    GameRequestDialog gameRequestDialog;

    /**
     * URL of the team crest.
     */
    String blasonUrl;

    public void scheduleCleanup() {
        // Binds the message helper to this activity so the toasts, progress and info messages used
        // later are shown here.
        messageDisplayer.setContext(this);
    }

    public void displayBlason() {
        ContextAnalyticsTracker.getInstance(this).trackTask("7", "inviter_equipe");

        if (blasonUrl != null) {
            // NO_CACHE and NO_STORE skip both reading and writing Picasso's memory cache, so a
            // crest changed at the same URL is fetched again.
            Picasso.with(this)
                    .load(UrlBuilder.blasonUrl(blasonUrl, ImageSize.LARGE))
                    .memoryPolicy(MemoryPolicy.NO_CACHE,MemoryPolicy.NO_STORE).fit().centerInside()
                    .into(blasonImage);
        }

        if (blasonDisabled) {
            blasonLayout.setVisibility(View.GONE);
            blasonMessage.setVisibility(View.GONE);
        } else if (blasonModified) {
            blasonMessage.setText(getString(R.string.equipe_blason_modifie));
        }

        // From here on, API errors surface as a toast that shows the exception message.
        equipeApi.setRestErrorHandler(new ApiErrorHandler() {
            @Override
            protected void handleError(NestedRuntimeException e) {
                messageDisplayer.showToast(e.getMessage());
            }
        });
    }

    /**
     * Onglet "depuis mes contacts".
     */
    public void inviteFromContacts() {
        List <ContactDto> contacts = loadContacts();

        // An empty contact list gives a toast instead of an empty dialog.
        if (contacts.size() > 0) {
            showContactsDialog(contacts);
        } else {
            Toast.makeText(this, "Vous n'avez aucun contact.",
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Onglet "par email".
     */
    public void inviteByEmail() {
        // Only emptiness is checked, not the address format; the progress shown here is hidden in
        // onInvitationResponse.
        if (emailInput.getText().length() > 0) {
            messageDisplayer.showProgress("Invitation en cours", "Merci de patienter...");
            sendInvitation(emailInput.getText().toString());
        } else {
            emailInput.setError(getString(R.string.err_not_empty));
        }
    }

    /**
     * Onglet "depuis facebook".
     */
    public void inviteFromFacebook() {
        // Without a token, it creates a fresh callback manager, registers a login callback and
        // asks for the user_friends read permission; the request dialog opens only after a
        // successful login. With a token, the refresh is started asynchronously and the dialog
        // opens without waiting for it.
        if (AccessToken.getCurrentAccessToken() == null) {
            callbackManager = CallbackManager.Factory.create();

            /** Connexion */
            LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

                @Override
                public void onSuccess(LoginResult loginResult) {
                    Log.d("Facebook", "Success");
                    shareGameRequest();
                }

                @Override
                public void onCancel() {
                    Log.d("Facebook", "Cancel");
                    messageDisplayer.showToast("Login Cancel");
                }

                @Override
                public void onError(FacebookException error) {
                    Log.d("Facebook", "error", error);
                    messageDisplayer.showToast("Login Error");
                }
            });

            LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("user_friends"));
        } else {
            /** Already log */
            AccessToken.refreshCurrentAccessTokenAsync();
            shareGameRequest();
        }
    }

    public void shareGameRequest() {
        String title = "Viens jouer avec moi à la OLA FDJ®";
        String message = "LA OLA FDJ®";

        GameRequestContent content = new GameRequestContent.Builder()
                .setMessage(title)
                .setTitle(message).build();
        // The dialog's result arrives in the callback registered in onCreate, which turns the
        // recipients into a server invitation.
        gameRequestDialog.show(content);
    }

    public void closeScreen() {
        finish();
    }

    /**
     * Envoi une invitation.
     * @param contact email du contact
     */
    protected void sendInvitation(String contact) {
        // The API call returns its response directly, so the request runs on the calling thread
        // before the response is handled.
        onInvitationResponse(equipeApi.inviteByEmail(new InvitationJoueurDto(contact)));
    }


    /**
     * Send a Facebook invitation.
     * @param contact Facebook recipients, separated by ';'.
     */
    protected void sendFacebookInvitation(String contact) {
        onInvitationResponse(equipeApi.inviteByFacebook(new InvitationJoueurDto(contact)));
    }

    /**
     * Invitation response.
     */
    protected void onInvitationResponse(SimpleResponse response) {
        messageDisplayer.hideProgress();
        // The success path runs only when handleError reports that it handled no error; it
        // confirms, tracks the event and closes the activity.
        if (!messageDisplayer.handleError(response)) {
            messageDisplayer.showInfo("Invitation(s) envoyée(s)");
            ContextAnalyticsTracker.getInstance(this).trackTask("7", "confirmation_invitation_equipe");
            finish();
        }
    }

    /**
     * Affiche la liste des contacts.
     */
    private void showContactsDialog(List<ContactDto> contacts) {
        // Inflated with no parent because the AlertDialog hosts the view.
        View popupView = LayoutInflater.from(this).inflate(R.layout.render_dialog_contacts, null);

        final AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog
                .Builder(this);

        alertDialogBuilderUserInput.setView(popupView);
        alertDialogBuilderUserInput.setCancelable(true);

        final AlertDialog dialog = alertDialogBuilderUserInput.create();

        ContactAdapter adapter = new ContactAdapter(this, contacts);

        ListView contactsListView = (ListView)popupView.findViewById(R.id.contactList);
        contactsListView.setAdapter(adapter);

        contactsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // Picking a contact copies its email into the input and closes the dialog, but
                // sends nothing; the user still has to send the invitation by email.
                final ContactDto item = (ContactDto) parent.getItemAtPosition(position);
                emailInput.setText(item.getContactEmail());
                dialog.cancel();
            }
        });

        TextView closeButton = (TextView)popupView.findViewById(R.id.closeContact);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        dialog.show();
    }

    /**
     * Récupère la liste des contacts.
     */
    private List<ContactDto> loadContacts() {
        ArrayList <ContactDto> contacts = new ArrayList<ContactDto>();
        HashSet<String> vus = new HashSet<>();
        ContentResolver cr = getContentResolver();
        String[] projection = new String[]{
                ContactsContract.CommonDataKinds.Email._ID,
                ContactsContract.CommonDataKinds.Email.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Email.PHOTO_ID,
                ContactsContract.CommonDataKinds.Email.DATA,
                ContactsContract.CommonDataKinds.Email.CONTACT_ID
        };
        Cursor cur = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, projection, ContactsContract.CommonDataKinds.Email.DATA + " NOT LIKE ''", null,
                "CASE WHEN " + ContactsContract.CommonDataKinds.Email.DISPLAY_NAME + " NOT LIKE '%@%' THEN 1 ELSE 2 END, "
                        + ContactsContract.CommonDataKinds.Email.DISPLAY_NAME + ", "
                        + ContactsContract.CommonDataKinds.Email.DATA + " COLLATE NOCASE");
        if ( cur.moveToFirst() ) {
            do {
                // Indices 1 and 3 follow the projection order, which gives DISPLAY_NAME and DATA
                // (the email).
                String name = cur.getString(1);
                String email = cur.getString(3);
                if (vus.add(email.toLowerCase())) {
                    contacts.add(new ContactDto(name, email));
                }
            } while ( cur.moveToNext() );
        }
        cur.close();
        return contacts;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The SDK is initialized before the callback manager and the dialog are created, since
        // both depend on it.
        FacebookSdk.sdkInitialize(getApplicationContext());

        // Create a callback manager to handle the login responses.
        callbackManager = CallbackManager.Factory.create();

        // Facebook games dialog
        gameRequestDialog = new GameRequestDialog(InviterEquipeActivity.this);

        gameRequestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
            @Override
            public void onSuccess(GameRequestDialog.Result gameRequestResult) {
                // Recipients are joined with ';' and the trailing separator is cut, for example
                // ["12","34"] becomes "12;34;" and then "12;34". An empty list sends nothing and
                // shows no progress.
                List<String> to = gameRequestResult.getRequestRecipients();

                /** Get the recipient list **/
                String destinataires = "";
                for (Iterator iterator = to.iterator(); iterator.hasNext();) {
                    destinataires = destinataires + ((String) iterator.next()) + ";";
                }

                if (destinataires.length() > 0) {
                    // remove the last separator ;
                    destinataires = destinataires.substring(0, destinataires.length() - 1);
                    messageDisplayer.showProgress("Invitation en cours", "Merci de patienter...");
                    sendFacebookInvitation(destinataires);
                }
            }

            // Cancelling or failing the request dialog is ignored without any message.
            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException exception) {

            }
        });

    }

    /**
     * Facebook callback.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwarding is required for the Facebook login and the request dialog to receive their
        // results.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

}
