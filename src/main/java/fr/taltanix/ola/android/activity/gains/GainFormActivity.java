/*
 * Collects one or two beneficiaries for a won gain, checks them and sends them to the gains
 * service. setupView reads the gain to choose the layout: a PLACE gain shows a second beneficiary
 * block unless its typeTas is "FINALE", in which case most of the first block is locked instead.
 * The self checkbox either loads the current user through the user cache and fills the first
 * block, or clears it. submit runs validation, then submitBeneficiaires builds the request, sends
 * it on an AsyncTask and passes the response to onSubmitResult. The views and helpers that
 * setupView uses must be assigned before it runs; gain may be null, which leaves only the rules
 * text, header and back button set up.
 */
package fr.taltanix.ola.android.activity.gains;

import org.springframework.core.NestedRuntimeException;
import org.springframework.util.StringUtils;

import android.app.DatePickerDialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.Length;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Pattern;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.api.error.ApiErrorHandler;
import fr.taltanix.ola.android.gains.GainsService;
import fr.taltanix.ola.android.bus.EventBusBase;
import fr.taltanix.ola.android.bus.event.marker.MarkerEvent;
import fr.taltanix.ola.android.cache.callback.RequestCallback;
import fr.taltanix.ola.android.cache2.GainsCache;
import fr.taltanix.ola.android.cache2.UserCache;
import fr.taltanix.ola.android.dto.gains.BeneficiaireDto;
import fr.taltanix.ola.android.dto.gains.BeneficiairesGainDto;
import fr.taltanix.ola.android.dto.gains.GainDto;
import fr.taltanix.ola.android.dto.gains.TypeGainEnum;
import fr.taltanix.ola.android.dto.generic.SimpleResponse;
import fr.taltanix.ola.android.dto.user.UserDto;
import fr.taltanix.ola.android.utils.MessageHelper;
import fr.taltanix.ola.android.date.DateUtils2;
import fr.taltanix.ola.android.validators.ValidatedActivity;
import fr.taltanix.ola.android.validators.ValidationCallback;
import fr.taltanix.ola.android.validators.impl.annotations.Domain;
import fr.taltanix.ola.android.validators.impl.annotations.Phone;

import java.util.Calendar;

/**
 * The Saripaar annotations on the EditText fields declare per-field rules, each with its error
 * message taken from a string resource.
 */
public class GainFormActivity extends ValidatedActivity {

    /**
     * Gain being claimed. Its type and typeTas choose the layout in setupView and the request
     * shape in submitBeneficiaires, and its id is sent as idTasGagnant.
     */
    protected GainDto gain;

    protected LinearLayout backButtonLayout;

    protected TextView gainTitleText;

    protected TextView hintLabel;

    TextView reglementText;

    protected TextView descriptionText;

    protected TextView beneficiaryTitle;

    protected TextView beneficiaryInfoLabel;

    protected ImageView headerImage;

    /**
     * When checked, the first beneficiary is filled from the current user and its civility, first
     * name, last name and birth date are locked.
     */
    protected CheckBox sameAsSelfCheckBox;

    // Beneficiaire 1 {

    protected RadioGroup civiliteGroup1;

    protected LinearLayout prenomLayout;

    @Length(max = 30, messageResId = R.string.err_sup_30)
    @NotEmpty(messageResId = R.string.err_not_empty)
    protected EditText prenom;

    protected LinearLayout nomLayout;

    @Length(max = 30, messageResId = R.string.err_sup_30)
    @NotEmpty(messageResId = R.string.err_not_empty)
    protected EditText nom;

    protected LinearLayout birthDateLayout;

    @NotEmpty(messageResId = R.string.err_not_empty)
    protected EditText birthDate;

    protected LinearLayout emailLayout;

    @NotEmpty(messageResId = R.string.err_not_empty)
    @Email(messageResId = R.string.err_email)
    @Domain
    protected EditText email;

    protected LinearLayout phoneLayout;

    @NotEmpty(messageResId = R.string.err_not_empty)
    @Phone
    protected EditText phone;

    protected LinearLayout numeroRueLayout;
    @NotEmpty(messageResId = R.string.err_not_empty)
    protected EditText numeroRue;

    protected LinearLayout rueLayout;

    @NotEmpty(messageResId = R.string.err_not_empty)
    @Length(max = 30, messageResId = R.string.err_sup_30)
    protected EditText rue;

    protected LinearLayout postalCodeLayout;

    @NotEmpty(messageResId = R.string.err_not_empty)
    @Length(max = 5, messageResId = R.string.err_cp_5)
    @Pattern(regex = "[0-9]*", messageResId = R.string.err_chiffre_only)
    protected EditText postalCode;

    protected LinearLayout cityLayout;

    @NotEmpty(messageResId = R.string.err_not_empty)
    protected EditText city;

    /**
     * Made visible only for a PLACE gain whose typeTas is not FINALE.
     */
    protected LinearLayout beneficiary2Layout;

    // } Beneficiaire 1

    // Beneficiaire 2 {

    protected RadioGroup civiliteGroup2;

    @NotEmpty(messageResId = R.string.err_not_empty)
    @Length(max = 30, messageResId = R.string.err_sup_30)
    protected EditText prenom2;

    @NotEmpty(messageResId = R.string.err_not_empty)
    @Length(max = 30, messageResId = R.string.err_sup_30)
    protected EditText nom2;

    /**
     * Unlike email and phone, email2 and phone2 carry no NotEmpty rule; phone2 still has to pass
     * the 10-character check in submitBeneficiaires.
     */
    @Email(messageResId = R.string.err_email)
    @Domain
    protected EditText email2;

    @NotEmpty(messageResId = R.string.err_not_empty)
    protected EditText birthDate2;

    @Phone
    protected EditText phone2;

    @NotEmpty(messageResId = R.string.err_not_empty)
    protected EditText numeroRue2;

    @NotEmpty(messageResId = R.string.err_not_empty)
    @Length(max = 30, messageResId = R.string.err_sup_30)
    protected EditText rue2;

    @NotEmpty(messageResId = R.string.err_not_empty)
    @Length(max = 5, messageResId = R.string.err_cp_5)
    @Pattern(regex = "[0-9]*", messageResId = R.string.err_chiffre_only)
    protected EditText postalCode2;

    @NotEmpty(messageResId = R.string.err_not_empty)
    protected EditText city2;

    // } Beneficiaire 2

    protected UserCache userProvider;

    protected GainsService gainService;

    protected GainsCache gainsRepository;

    protected EventBusBase eventDispatcher;

    protected MessageHelper dialogHelper;

    /**
     * Shared by both date pickers. It starts at the current date; each picked date is stored here
     * and becomes the start date the next time either picker opens.
     */
    private Calendar calendar = Calendar.getInstance();

    /**
     * True when the gain type equals the PLACE label. It is set in setupView and read by
     * fillFromUser and submitBeneficiaires.
     */
    private boolean isPlace;

    private DatePickerDialog birthDatePicker1;
    private DatePickerDialog birthDatePicker2;

    /**
     * Only gives this activity to the message helper as its context; the progress dialog itself is
     * opened in submitBeneficiaires.
     */
    public void showProgress() {
        dialogHelper.setContext(this);
    }


    public void setupView() {
        // Each replaceFirst pair consumes one <u>...</u> span in order: the first span becomes an
        // in-app rules link and the second a link to an external PDF. Swapping the pairs would
        // swap the targets.
        String reglementHTML = getString(R.string.gain_form_reglement)
                .replaceFirst("<u>", "<a href=\"ola://reglement/\">")
                .replaceFirst("</u>", "</a>")
                .replaceFirst("<u>", "<a href=\"https://assets.gainsapp.example/pdf/charte.pdf\">")
                .replaceFirst("</u>", "</a>");
        Spanned text = Html.fromHtml(reglementHTML);
        reglementText.setText(text);
        reglementText.setClickable(true);
        // Without this movement method the link spans are drawn but taps on them do nothing.
        reglementText.setMovementMethod(LinkMovementMethod.getInstance());

        beneficiaryInfoLabel.setVisibility(View.GONE);
        headerImage.setVisibility(View.VISIBLE);

        this.backButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Everything below needs the gain; with no gain there is no checkbox listener, no date
        // picker and no error handler.
        if (gain != null) {
            this.isPlace = TypeGainEnum.PLACE.getLibelle().equals(gain.getType());
            sameAsSelfCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only civility and the three identity fields are locked; email, phone and
                    // address stay editable after the user's values are filled in.
                    if (isChecked) {
                        loadUser();
                        findViewById(R.id.beneficiaire1_civ_mr).setEnabled(false);
                        findViewById(R.id.beneficiaire1_civ_mme).setEnabled(false);
                        setFieldReadOnly(prenomLayout, prenom, true);
                        setFieldReadOnly(nomLayout, nom, true);
                        setFieldReadOnly(birthDateLayout, birthDate, true);
                    } else {
                        // Unchecking wipes every first-beneficiary field, including text the user
                        // typed, and then unlocks the identity fields.
                        clearFields();
                        findViewById(R.id.beneficiaire1_civ_mr).setEnabled(true);
                        findViewById(R.id.beneficiaire1_civ_mme).setEnabled(true);
                        setFieldReadOnly(prenomLayout, prenom, false);
                        setFieldReadOnly(nomLayout, nom, false);
                        setFieldReadOnly(birthDateLayout, birthDate, false);
                    }
                }
            });
            // Done after the listener is attached, so that if the box starts unchecked this fires
            // the listener and the form opens filled from the user.
            sameAsSelfCheckBox.setChecked(true);
            phone.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
            // On selection the date is stored in the shared calendar, shown in
            // DateUtils2.formatDate form, and focus moves on to email.
            birthDatePicker1 = new DatePickerDialog(this, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    calendar.set(year, monthOfYear, dayOfMonth);
                    birthDate.setText(DateUtils2.formatDate(calendar.getTime()));
                    email.requestFocus();
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

            // A PLACE title also carries the event date and description on a second line.
            if (isPlace) {
                gainTitleText.setText(
                        gain.getTitre() + " " +  gain.getSousTitre() + "\n" +
                        DateUtils2.formatDate(gain.getDate()) + " - " +
                        gain.getDescription()
                );
                descriptionText.setText(R.string.gain_form_2beneficiaires_texte);
                beneficiaryTitle.setText(R.string.gain_form_beneficiaire1_titre);
                // Any typeTas other than FINALE gets the second block, its own phone formatting
                // and its own date picker.
                if (! "FINALE".equals(gain.getTypeTas())) {
                    beneficiary2Layout.setVisibility(View.VISIBLE);
                    phone2.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
                    birthDatePicker2 = new DatePickerDialog(this, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            calendar.set(year, monthOfYear, dayOfMonth);
                            birthDate2.setText(DateUtils2.formatDate(calendar.getTime()));
                            email2.requestFocus();
                        }
                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                    hintLabel.setVisibility(View.GONE);
                } else {
                    // FINALE: since the box was already checked above, the user's data stays in
                    // place and the box cannot be unchecked. Name, first name and email stay
                    // locked, while birth date, phone and address are made editable.
                    sameAsSelfCheckBox.setEnabled(false);

                    findViewById(R.id.beneficiaire1_civ_mr).setEnabled(false);
                    findViewById(R.id.beneficiaire1_civ_mme).setEnabled(false);
                    setFieldReadOnly(prenomLayout, prenom, true);
                    setFieldReadOnly(nomLayout, nom, true);
                    setFieldReadOnly(birthDateLayout, birthDate, false);
                    setFieldReadOnly(emailLayout, email, true);
                    setFieldReadOnly(phoneLayout, phone, false);
                    setFieldReadOnly(numeroRueLayout, numeroRue, false);
                    setFieldReadOnly(rueLayout, rue, false);
                    setFieldReadOnly(postalCodeLayout, postalCode, false);
                    setFieldReadOnly(cityLayout, city, false);
                }
            } else {
                // A non-PLACE title holds only the title and subtitle, with no date.
                gainTitleText.setText(
                        gain.getTitre() + " " + gain.getSousTitre()
                );
                descriptionText.setText(R.string.gain_form_1beneficiaire_texte);
                beneficiaryTitle.setText(R.string.gain_form_beneficiaire_titre);
            }

            // REST errors from the gain service are shown as a toast with the exception message.
            gainService.setRestErrorHandler(new ApiErrorHandler() {
                @Override
                protected void handleError(NestedRuntimeException error) {
                    dialogHelper.showToast(error.getMessage());
                }
            });
        }
    }

    /**
     * Requests the current user from the user cache and passes it to fillFromUser when the
     * callback's onSuccess runs.
     */
    public void loadUser() {
        userProvider.loadUser(new RequestCallback<UserDto>() {
            @Override
            public void onSuccess(UserDto result) {
                fillFromUser(result);
            }
        });
    }

    /**
     * Civility "MR" in any case selects the Mr button; any other non-null value selects Mme, and
     * null clears the choice. The birth date arrives as an ISO date-time string and is shown in
     * DateUtils2.formatDate form.
     */
    public void fillFromUser(UserDto user) {
        // For a non-PLACE gain the box is set to checked; if it was unchecked, this fires the
        // listener, which calls loadUser again.
        if (!isPlace) {
            sameAsSelfCheckBox.setChecked(true);
        }
        if (user.getCivilite() != null) {
            if ("MR".equalsIgnoreCase(user.getCivilite())) {
                civiliteGroup1.check(R.id.beneficiaire1_civ_mr);
            } else {
                civiliteGroup1.check(R.id.beneficiaire1_civ_mme);
            }
        } else {
            civiliteGroup1.clearCheck();
        }
        nom.setText(user.getNom());
        prenom.setText(user.getPrenom());
        email.setText(user.getEmail());
        birthDate.setText(DateUtils2.formatDate(DateUtils2.parseIsoDateTime(user.getDateNaissance())));
        phone.setText(user.getTelephone());
        numeroRue.setText(user.getNumeroRue());
        rue.setText(user.getRue());
        postalCode.setText(user.getCodePostal());
        city.setText(user.getVille());
    }

    /**
     * Clears only the first beneficiary's fields and civility; the second block is left as it is.
     */
    private void clearFields() {
        civiliteGroup1.clearCheck();
        nom.setText(null);
        prenom.setText(null);
        email.setText(null);
        birthDate.setText(null);
        phone.setText(null);
        numeroRue.setText(null);
        rue.setText(null);
        postalCode.setText(null);
        city.setText(null);
    }

    /**
     * Read-only swaps in the disabled border and turns off focus and enabled state. Editable
     * restores the enabled border and also focusability in touch mode, which setFocusable(false)
     * turns off. Padding is set again to 30 px after each change because setBackgroundResource
     * replaces it with the drawable's padding.
     */
    private void setFieldReadOnly(LinearLayout l, EditText e, boolean readOnly) {
        if (readOnly) {
            l.setBackgroundResource(R.drawable.input_disable_border);
            e.setFocusable(false);
            e.setEnabled(false);
        } else {
            l.setBackgroundResource(R.drawable.input_enable_border);
            e.setFocusable(true);
            e.setEnabled(true);
            e.setFocusableInTouchMode(true);
        }
        l.setPadding(30, 30, 30, 30);
    }


    /**
     * The beneficiaries are built and sent only from the validation success callback.
     */
    public void submit() {
        validate(new ValidationCallback() {
            @Override
            protected void onSuccess() {
                submitBeneficiaires();
            }
        });
    }

    protected void submitBeneficiaires() {
        BeneficiaireDto beneficiaire1 = new BeneficiaireDto();
        // Any checked id other than the Mr button, including no choice at all (-1), is sent as
        // MME.
        beneficiaire1.setCivilite(civiliteGroup1.getCheckedRadioButtonId() == R.id.beneficiaire1_civ_mr ? "MR" : "MME");
        beneficiaire1.setNom(nom.getText().toString());
        beneficiaire1.setPrenom(prenom.getText().toString());
        // The displayed dd/MM/yyyy date is converted to yyyy-MM-dd; for example 05/03/1990 becomes
        // 1990-03-05.
        beneficiaire1.setDateNaissance(DateUtils2.reformat(birthDate.getText().toString(), "dd/MM/yyyy", "yyyy-MM-dd"));
        beneficiaire1.setEmail(email.getText().toString());
        // All whitespace is removed, so "01 23 45 67 89" becomes "0123456789" and passes; any
        // other character, such as a dash, still counts toward the length.
        String phoneNumber = StringUtils.trimAllWhitespace(phone.getText().toString());
        // The result of StringUtils.trimAllWhitespace must be exactly 10 characters; otherwise the field shows an error and
        // nothing is sent.
        if (phoneNumber.length() != 10) {
            phone.setError(getResources().getString(R.string.err_tel_10));
            // Ends through onSubmitResult with a null result, and no request is sent.
            onSubmitResult(null);
            return;
        }
        beneficiaire1.setTelephone(phoneNumber);
        // Street number and street are joined with one space into a single address line; for
        // example "12" and "rue X" give "12 rue X".
        beneficiaire1.setRueAdresse(numeroRue.getText().toString() + " " + this.rue.getText().toString());
        beneficiaire1.setCodePostalAdresse(postalCode.getText().toString());
        beneficiaire1.setVilleAdresse(city.getText().toString());

        // Stays null unless the gain is a PLACE whose typeTas is not FINALE, the same condition
        // under which setupView shows the second block.
        BeneficiaireDto beneficiaire2 = null;
        // beneficiaire2
        if (isPlace && ! "FINALE".equals(gain.getTypeTas())) {
            beneficiaire2 = new BeneficiaireDto();
            beneficiaire2.setCivilite(civiliteGroup2.getCheckedRadioButtonId() == R.id.beneficiaire2_civ_mr ? "MR" : "MME");
            beneficiaire2.setNom(nom2.getText().toString());
            beneficiaire2.setPrenom(prenom2.getText().toString());
            beneficiaire2.setDateNaissance(DateUtils2.reformat(birthDate2.getText().toString(), "dd/MM/yyyy", "yyyy-MM-dd"));
            beneficiaire2.setEmail(email2.getText().toString());
            String phoneNumber2 = StringUtils.trimAllWhitespace(phone2.getText().toString());
            // Same 10-character rule as the first phone, with the error shown on the second phone
            // field.
            if (phoneNumber2.length() != 10) {
                phone2.setError(getResources().getString(R.string.err_tel_10));
                onSubmitResult(null);
                return;
            }
            beneficiaire2.setTelephone(phoneNumber2);
            beneficiaire2.setRueAdresse(numeroRue2.getText().toString() + " " + this.rue2.getText().toString());
            beneficiaire2.setCodePostalAdresse(postalCode2.getText().toString());
            beneficiaire2.setVilleAdresse(city2.getText().toString());
        }

        // Opened only after both phone checks have passed; onSubmitResult hides it.
        dialogHelper.showProgress("Envoi des informations", "Merci de patienter...");

        // Declared final so the anonymous AsyncTask can capture it.
        final BeneficiairesGainDto gainRequest = new BeneficiairesGainDto();
            gainRequest.setBeneficiaire1(beneficiaire1);
            gainRequest.setBeneficiaire2(beneficiaire2);
            gainRequest.setIdTasGagnant(gain.getId());
            gainRequest.setTypeGain(gain.getType());
            gainRequest.setTypeTas(gain.getTypeTas());

        // The service call runs in doInBackground, off the main thread; onPostExecute returns to
        // the main thread to update the UI.
        new AsyncTask<Void, Void, SimpleResponse>() {
            @Override
            protected SimpleResponse doInBackground(Void... voids) {
                return gainService.addBeneficiaire(gainRequest);
            }

            @Override
            protected void onPostExecute(SimpleResponse simpleResponse) {
                onSubmitResult(simpleResponse);
            }
        }.execute();
    }

    /**
     * If the helper reports no error for the result, a success toast is shown, the gains list is
     * told to refresh, and the form is closed through onBackPressed.
     */
    protected void onSubmitResult(SimpleResponse result) {
        dialogHelper.hideProgress();
        if (!dialogHelper.showErrorIfAny(result)) {
            Toast.makeText(GainFormActivity.this, "Informations envoyées.", Toast.LENGTH_SHORT).show();
            // MarkerEvent is the type GainsCarrouselFragment.refreshGains takes, which
            // invalidates the gains cache and reloads the list.
            eventDispatcher.post(
                    new MarkerEvent()
            );
            onBackPressed();
        }
    }

    /**
     * Opens the first picker at once, without the focus delay.
     */
    public void birthDate1() {
        showBirthDatePicker1();
    }

    /**
     * The picker opens only if birthDate still has focus 100 ms later, so a passing focus change
     * does not open it.
     */
    public void birthDate1(final View view, boolean hasFocus) {
        // Let the focus change settle before opening the picker
        Handler uiHandler = new Handler();
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (birthDate.hasFocus()) {
                    showBirthDatePicker1();
                }
            }
        }, 100);
    }

    private void showBirthDatePicker1() {
        // The isShowing guard keeps repeated calls from showing the dialog again while it is open.
        // The start date is refreshed from the shared calendar each time.
        if (!birthDatePicker1.isShowing()) {
            birthDatePicker1.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            birthDatePicker1.show();
        }
    }

    public void birthDate2() {
        showBirthDatePicker2();
    }

    /**
     * Same focus-delay handling as birthDate1, applied to the second beneficiary's birth date.
     */
    public void birthDate2(final View view, boolean hasFocus) {
        // Let the focus change settle before opening the picker
        Handler uiHandler = new Handler();
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (birthDate2.hasFocus()) {
                    showBirthDatePicker2();
                }
            }
        }, 100);
    }

    /**
     * Needs birthDatePicker2, which setupView creates only for a PLACE gain whose typeTas is not
     * FINALE.
     */
    private void showBirthDatePicker2() {
        if (!birthDatePicker2.isShowing()) {
            birthDatePicker2.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            birthDatePicker2.show();
        }
    }
}
