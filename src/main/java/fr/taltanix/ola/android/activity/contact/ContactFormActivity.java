/*
 * Contact form screen: annotated fields are checked by the inherited validation, and
 * specificValidation adds the email confirmation and civility checks. setupViews, which expects
 * every view and service field to be set, builds the charter links, fills the subject list and
 * installs listeners that clear error hints. submitForm validates and, on success, calls
 * sendMessage, which builds a MessageContactDto from the fields and passes a response to
 * onMessageSent; that hides the progress and either shows an error or confirms and closes the
 * screen.
 */
package fr.taltanix.ola.android.activity.contact;

import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import org.springframework.core.NestedRuntimeException;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.api.base.BaseApi;
import fr.taltanix.ola.android.api.error.ApiErrorCode;
import fr.taltanix.ola.android.api.error.ApiErrorHandler;
import fr.taltanix.ola.android.components.BetterSpinner;
import fr.taltanix.ola.android.dto.contact.MessageContactDto;
import fr.taltanix.ola.android.dto.generic.Header;
import fr.taltanix.ola.android.dto.generic.RestResponse;
import fr.taltanix.ola.android.dto.generic.SimpleResponse;
import fr.taltanix.ola.android.utils.MessageHelper;
import fr.taltanix.ola.android.validators.ValidatedActivity;
import fr.taltanix.ola.android.validators.ValidationCallback;

public class ContactFormActivity extends ValidatedActivity {
    //validation
    @NotEmpty(messageResId = R.string.err_not_empty) protected EditText firstNameField;
    @NotEmpty(messageResId = R.string.err_not_empty) protected EditText lastNameField;
    @Email(messageResId = R.string.err_email) protected EditText emailField;
    /**
     * Not annotated; its match with emailField is checked in specificValidation.
     */
    protected EditText confirmEmailField; // validé dans le code
    @NotEmpty(messageResId = R.string.err_not_empty) protected BetterSpinner subjectSpinner;
    @NotEmpty(messageResId = R.string.err_not_empty) protected EditText messageField;
    protected RadioGroup civilityGroup;
    protected RadioButton mmeRadio;
    protected RadioButton mrRadio;
    protected TextView civilityError;
    TextView charteText;
    // views
    protected LinearLayout backButton;
    protected TextView titleText;
    // services
    protected BaseApi presenter;
    protected MessageHelper progressHelper;
    // data
    private String subject;
    /**
     * Indexed in parallel with the label array shown in the spinner, so both resource arrays must
     * keep the same order and length.
     */
    private String[] subjectCodes;

    /**
     * Requires progressHelper to be set, since it is dereferenced here.
     */
    public void attachPresenter() {
        progressHelper.setContext(this);
    }

    public void setupViews() {
        String msg = getString(R.string.message_confirmation_register);
        // The first <u>...</u> pair of the message becomes a link to the in-app rules, and the
        // next pair becomes a link to the charter PDF; e.g. "<u>rules</u> and <u>charter</u>"
        // gives two anchors in that order. replaceFirst leaves the text unchanged when a tag is
        // missing.
        msg = msg.replaceFirst("<u>", "<a href=\"ola://reglement/\">").replaceFirst("</u>", "</a>");
        String urlCharte = "https://assets.games-app.example/pdf/charte.pdf";
        msg = msg.replaceFirst("<u>", "<a href=\""+urlCharte+"\">").replaceFirst("</u>", "</a>");
        charteText.setText(Html.fromHtml(msg));
        charteText.setClickable(true);
        // LinkMovementMethod is what makes the anchors in the Html text respond to taps.
        charteText.setMovementMethod(LinkMovementMethod.getInstance());

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleText.setText(R.string.contact_titre);

        subjectCodes = getResources().getStringArray(R.array.contact_objets_codes);
        subjectSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
                // The clicked position indexes the code array, e.g. the third label yields
                // subjectCodes[2].
                subject = subjectCodes[index];
            }
        });
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.render_spinner_item, getResources().getStringArray(R.array.contact_objets_libelles));
        subjectSpinner.setAdapter(adapter);

        civilityGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Any civility choice undoes the error state set by specificValidation: the hint
                // is hidden and both radio labels go back to white.
                civilityError.setVisibility(View.INVISIBLE);
                mmeRadio.setTextColor(getResources().getColor(R.color.white));
                mrRadio.setTextColor(getResources().getColor(R.color.white));
            }
        });

        setupSubjectWatcher();

        // REST errors from the presenter are reported through progressHelper with the exception
        // message.
        presenter.setRestErrorHandler(new ApiErrorHandler() {
            @Override
            protected void handleError(NestedRuntimeException serviceException) {
                progressHelper.showError(serviceException.getMessage());
            }
        });
    }

    public void submitForm(){
        validate(new ValidationCallback() {
            @Override
            protected void onSuccess() {
                // Runs only when validation passed; in ContactActivity_ this call moves to a
                // background thread.
                sendMessage();
            }
        });
    }

    public void sendMessage() {
        progressHelper.showProgress("Contactez-nous", "Envoi de votre message...");
        MessageContactDto contact = new MessageContactDto();

        // CIVILITE
        if (R.id.contactCivMme == civilityGroup.getCheckedRadioButtonId())
            contact.setCivilite("MME");
        else
            contact.setCivilite("MR");

        // NOM + PRENOM
        contact.setNom(lastNameField.getText().toString());
        contact.setPrenom(firstNameField.getText().toString());
        // EMAIL
        contact.setEmail(emailField.getText().toString());
        contact.setConfirmEmail(confirmEmailField.getText().toString());
        //SUJET
        contact.setSujet(subject);
        //MESSAGE
        contact.setMessage(messageField.getText().toString());

        // The response passed on is built here with header code ApiErrorCode.OK.
        SimpleResponse r = new RestResponse<Object>();
        Header header = new Header();
        header.setCode(ApiErrorCode.OK);
        r.setHeader(header);
        onMessageSent(r);
    }

    protected void onMessageSent(SimpleResponse r) {
        progressHelper.hideProgress();
        // Success toast and closing happen only when showErrorIfAny returns false.
        if (!progressHelper.showErrorIfAny(r)) {
            Toast.makeText(this, getString(R.string.contact_envoi_ok), Toast.LENGTH_SHORT).show();
            onBackPressed();
        }
    }

    @Override
    protected boolean specificValidation() {
        // validation de la confirmation de l'email (sachant qu'on ne veut pas "valider" ce champ)
        boolean ok = true;
        String email = emailField.getText().toString();
        String confirmEmail = confirmEmailField.getText().toString();
        if (!email.equals(confirmEmail)){
            ok = false;
            confirmEmailField.setError(getString(R.string.err_confirm_email));
            confirmEmailField.requestFocus();
        }

        // -1 is what RadioGroup returns when no button is checked. Both checks always run, so both
        // errors can show at once.
        if (civilityGroup.getCheckedRadioButtonId() == -1){
            ok = false;
            civilityError.setVisibility(View.VISIBLE);
            mmeRadio.setTextColor(getResources().getColor(R.color.red));
            mrRadio.setTextColor(getResources().getColor(R.color.red));
        }

        return ok;
    }

    private void setupSubjectWatcher() {
        subjectSpinner.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // remove error hint
                subjectSpinner.setError(null);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }
}
