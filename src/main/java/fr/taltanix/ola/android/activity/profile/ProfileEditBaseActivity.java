/*
 * Runs the profile edit form: it loads the current user into validated fields and sends profile
 * updates, password changes and account deletion to the user API. setupScreen must run once the
 * view fields and collaborators are set. It prepares the toolbar, date picker and links, then
 * starts loadProfile, whose callback feeds fillForm. Saving goes from onSaveClicked through
 * validate and saveProfile to onProfileSaved and a confirmation dialog. The password dialog leads
 * to changePassword and onPasswordUpdated. The API methods block, so ProfilEditActivity_ runs them
 * in the background and posts their follow-ups to the UI thread.
 */
package fr.taltanix.ola.android.activity.profile;

import org.springframework.core.NestedRuntimeException;
import org.springframework.util.StringUtils;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.Length;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Password;
import com.mobsandgeeks.saripaar.annotation.Pattern;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.activity.contact.ContactActivityWebView_;
import fr.taltanix.ola.android.api.error.ApiErrorHandler;
import fr.taltanix.ola.android.api.user.UserApi;
import fr.taltanix.ola.android.bus.EventBusBase;
import fr.taltanix.ola.android.bus.event.connect.UnsubscribeEvent;
import fr.taltanix.ola.android.bus.window.BackgroundEvent;
import fr.taltanix.ola.android.cache.callback.RequestCallback;
import fr.taltanix.ola.android.cache2.ProfileCache;
import fr.taltanix.ola.android.cache2.UserCache;
import fr.taltanix.ola.android.dto.generic.SimpleResponse;
import fr.taltanix.ola.android.dto.user.ChangementMdpDto;
import fr.taltanix.ola.android.dto.user.UserDto;
import fr.taltanix.ola.android.utils.MessageHelper;
import fr.taltanix.ola.android.analytics.ContextAnalyticsTracker;
import fr.taltanix.ola.android.date.DateUtils2;
import fr.taltanix.ola.android.utils.password.PasswordChecker;
import fr.taltanix.ola.android.session.SessionPreferences;
import fr.taltanix.ola.android.validators.ValidatedActivity;
import fr.taltanix.ola.android.validators.ValidationCallback;
import fr.taltanix.ola.android.validators.impl.annotations.Majeur;
import fr.taltanix.ola.android.validators.impl.annotations.Phone;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ProfileEditBaseActivity
    extends ValidatedActivity
{

    protected TextView toolbarTitle;

    protected ImageView toolbarLogo;

    protected LinearLayout backButton;

    /**
     * ValidatedActivity.validate reads these annotations; for example, a first name of 31
     * characters fails the Length rule with err_sup_30.
     */
    @Length(max = 30, messageResId = R.string.err_sup_30)
    @NotEmpty(messageResId = R.string.err_not_empty)
    protected EditText firstNameField;

    @Length(max = 30, messageResId = R.string.err_sup_30)
    @NotEmpty(messageResId = R.string.err_not_empty)
    protected EditText lastNameField;

    @Email(messageResId = R.string.err_email)
    protected EditText emailField;

    /**
     * validate checks the Majeur and Phone rules against the displayed text. onSaveClicked adds a
     * separate 10-character check on the phone after validation succeeds.
     */
    @Majeur
    protected EditText birthDateField;

    @Phone()
    protected EditText phoneField;

    protected EditText streetNumberField;

    @Length(max = 256, messageResId = R.string.err_sup_256)
    protected EditText streetField;

    /**
     * Both rules apply: 75001 passes, 750012 fails the Length rule, and 7500A fails the
     * digits-only Pattern.
     */
    @Length(max = 5, messageResId = R.string.err_cp_5)
    @Pattern(regex = "[0-9]*", messageResId = R.string.err_chiffre_only)
    protected EditText postalCodeField;

    protected EditText cityField;

    protected TextView unsubscribeView;

    protected TextView cnilView;

    protected UserApi userRepository;

    protected EventBusBase navigator;

    protected UserCache userProvider;

    protected MessageHelper messenger;

    protected SessionPreferences sessionStore;

    /**
     * Package-private, unlike the other collaborators, so ProfilEditActivity_ in the same package
     * can assign it.
     */
    ProfileCache profileStore;

    private DatePickerDialog datePicker;
    /**
     * Holds the last date chosen in the picker and starts as the current date. fillForm does not
     * update it, so the picker opens on today until the user picks a date.
     */
    private Calendar calendar = Calendar.getInstance();

    public void setupScreen() {
        ContextAnalyticsTracker.getInstance(this).trackTask("8", "mes_informations");

        navigator.post(new BackgroundEvent(R.drawable.bg_profil, getWindow()));
        messenger.setContext(this);

        // Built once in setupScreen and reused by showDatePicker, which only repositions and shows
        // it.
        datePicker = new DatePickerDialog(this, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                calendar.set(year, monthOfYear, dayOfMonth);
                // The picked date is written in DateUtils2's display format, the same format
                // onSaveClicked later parses back.
                birthDateField.setText(DateUtils2.formatDate(calendar.getTime()));
                emailField.requestFocus();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        toolbarTitle.setVisibility(View.GONE);
        toolbarLogo.setVisibility(View.VISIBLE);

        // The watcher changes the displayed text. onSaveClicked therefore measures the value
        // returned by StringUtils.trimAllWhitespace, not the raw field text.
        phoneField.addTextChangedListener(new PhoneNumberFormattingTextWatcher());

        unsubscribeView.setPaintFlags(unsubscribeView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        cnilView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactActivityWebView_.newIntentBuilder(ProfileEditBaseActivity.this).start();
            }
        });

        loadProfile();

        // Any error raised by the REST client is shown to the user through messenger, using the
        // exception message.
        userRepository.setRestErrorHandler(new ApiErrorHandler() {
            @Override
            protected void handleError(NestedRuntimeException exception) {
                messenger.showError(exception.getMessage());
            }
        });
    }

    public void onChangePasswordClicked() {
        showChangePasswordDialog();
    }

    public void onUnsubscribeClicked() {
        showUnsubscribeDialog();
    }

    public void onSaveClicked() {
        validate(new ValidationCallback() {
            @Override
            protected void onSuccess() {
                UserDto user = new UserDto();
                // trimAllWhitespace also removes inner spaces. "01 23 45 67 89" becomes
                // "0123456789", length 10, and is sent. "+33 1 23 45 67 89" becomes
                // "+33123456789", length 12, and gets err_tel_10 instead.
                String phone = StringUtils.trimAllWhitespace(phoneField.getText().toString());
                if (phone.length() == 10) {
                    user.setTelephone(phone);
                    user.setPrenom(firstNameField.getText().toString());
                    user.setNom(lastNameField.getText().toString());
                    user.setEmail(emailField.getText().toString());
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    // Converts the displayed birth date to yyyy-MM-dd for the API, so a date of 5
                    // March 1990 is sent as 1990-03-05.
                    user.setDateNaissance(df.format(DateUtils2.parseDate(birthDateField.getText().toString())));
                    user.setNumeroRue(streetNumberField.getText().toString());
                    user.setRue(streetField.getText().toString());
                    user.setCodePostal(postalCodeField.getText().toString());
                    user.setVille(cityField.getText().toString());

                    // Only this branch sends anything. A failed validation or a phone of any
                    // length other than 10 sends no request.
                    saveProfile(user);
                } else {
                    phoneField.setError(getResources().getString(R.string.err_tel_10));
                }
            }
        });
    }

    public void onBirthDateClicked() {
        showDatePicker();
    }

    public void onBirthDateFocusChanged(View view, boolean hasFocus) {
        // Opens the picker only if the field still has the focus shortly after the change
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (birthDateField.hasFocus()) {
                    showDatePicker();
                }
            }
        }, 100);
    }

    public void loadProfile() {
        userProvider.loadUser(new RequestCallback<UserDto>() {
            @Override
            public void onSuccess(UserDto userResult) {
                // Hands the loaded user to fillForm, which ProfilEditActivity_ reposts to the UI
                // thread.
                fillForm(userResult);
            }
        });
    }

    public void fillForm(UserDto user) {
        lastNameField.setText(user.getNom());
        firstNameField.setText(user.getPrenom());
        emailField.setText(user.getEmail());
        // The API's ISO date-time becomes the display format, the reverse of the conversion in
        // onSaveClicked.
        birthDateField.setText(DateUtils2.formatDate(DateUtils2.parseIsoDateTime(user.getDateNaissance())));
        streetNumberField.setText(user.getNumeroRue());
        streetField.setText(user.getRue());
        postalCodeField.setText(user.getCodePostal());
        cityField.setText(user.getVille());
        phoneField.setText(user.getTelephone());
    }

    private void showDatePicker() {
        // Both the click handler and the delayed focus check can call this for one tap, and the
        // isShowing guard keeps a single dialog. updateDate moves the picker back to calendar's
        // date each time it opens.
        if (!datePicker.isShowing()) {
            datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
            datePicker.show();
        }
    }

    private void showUnsubscribeDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setMessage(getString(R.string.editProfil_dialog_confirmation_unsubscribe));

        dialogBuilder.setPositiveButton(getString(R.string.dialog_valider), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                // The account deletion call starts only after this confirmation; the negative
                // button does nothing, and the dialog simply closes.
                unsubscribe();
            }
        });
        dialogBuilder.setNegativeButton(getString(R.string.dialog_annuler), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                // User cancelled
            }
        });
        dialogBuilder.create().show();
    }

    /**
     * Displays a dialog allowing the user to change his password
     */
    private void showChangePasswordDialog() {
        final View view = LayoutInflater.from(this).inflate(R.layout.render_dialog_modif_mdp, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setView(view);

        final EditText oldPasswordField = (EditText) view.findViewById(R.id.oldMdp);
        final EditText newPasswordField = (EditText) view.findViewById(R.id.newMdp);
        final EditText confirmPasswordField = (EditText) view.findViewById(R.id.confNewMdp);

        // Back presses and outside touches cannot close this dialog. It closes only through the
        // cancel button or through onPasswordUpdated after a successful change.
        dialogBuilder.setCancelable(false);

        Button cancelBtn = (Button) view.findViewById(R.id.modifMdpCancelBtn);
        Button submitBtn = (Button) view.findViewById(R.id.modifMdpSubmitBtn);

        final AlertDialog dialog = dialogBuilder.create();

        dialog.show();

        // These are buttons of the inflated layout, not dialog buttons, so a click never dismisses
        // the dialog. It stays open to show any field error.
        submitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
                ChangementMdpDto dto = new ChangementMdpDto();
                dto.setAncienMdp(oldPasswordField.getText().toString());

                String newPassword = newPasswordField.getText().toString();
                dto.setNouveauMdp(newPassword);

                String password = confirmPasswordField.getText().toString();
                dto.setConfirmMdp(password);

                // The checks stop at the first failure. The new password must first pass
                // PasswordChecker with the ANY scheme and 8, then match the confirmation, and only
                // then is the API called.
                if (!PasswordChecker.check(newPassword, Password.Scheme.ANY, 8)) {
                    newPasswordField.setError(getString(R.string.err_password));
                } else if (!newPassword.equals(password)) {
                    confirmPasswordField.setError(getString(R.string.err_confirm_password));
                } else {
                    changePassword(dialog, dto);
                }
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /**
     * Tries to change the password of the user via api.
     *
     * @param dialog used for callback in case of success
     * @param dto dto build from form
     */
    protected void changePassword(final AlertDialog dialog, final ChangementMdpDto dto) {
        // userRepository.changePassword blocks until the API answers, so this method is meant to
        // run off the UI thread.
        messenger.showProgress("Modification du mot de passe", "Merci de patienter...");
        SimpleResponse response = userRepository.changePassword(dto);
        // The success callback runs only when showErrorIfAny returns false for the response.
        if (!messenger.showErrorIfAny(response)) {
            onPasswordUpdated(dialog);
        }
    }

    /**
     * Tries to unsubscribe the current user via api.
     */
    protected void unsubscribe() {
        messenger.showProgress("Désinscription en cours", "Merci de patienter...");
        SimpleResponse response = userRepository.deleteUser();
        if (!messenger.showErrorIfAny(response)) {
            // A successful deletion is broadcast as an UnsubscribeEvent on the bus; this screen
            // does not navigate by itself.
            navigator.post(new UnsubscribeEvent());
        }
    }

    /**
     * Tries to save the profile via api.
     *
     * @param userDto dto build from form
     */
    protected void saveProfile(final UserDto userDto) {
        messenger.showProgress("Sauvegarde en cours", "Merci de patienter...");
        SimpleResponse response = userRepository.updateUser(userDto);
        if (!messenger.showErrorIfAny(response)) {
            messenger.hideProgress();
            // Clears the cached user and profile so the next loads fetch the saved values.
            userProvider.clearUser();
            profileStore.clear();
            onProfileSaved();
        }
    }

    /**
     * Method called in UI thread when the profile has been successfully
     * saved via the api.
     */
    protected void onProfileSaved() {
        showSavedDialog();
    }

    /**
     * Method called in UI thread when the password has been successfully
     * updated via the api.
     *
     * @param dialog dialog to dismiss
     */
    protected void onPasswordUpdated(AlertDialog dialog) {
        messenger.showToast("Mot de passe mis à jour");
        // Closes the non-cancelable password dialog created in showChangePasswordDialog.
        dialog.dismiss();
    }

    private void showSavedDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.DialogTheme);
        dialogBuilder.setTitle(R.string.editProfil_dialog_modification_titre);
        dialogBuilder.setMessage(getString(R.string.editProfil_dialog_modification_message));
        dialogBuilder.setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.cancel();
                // Closing the dialog and then going back leaves the edit screen after a successful
                // save.
                onBackPressed();
            }
        });
        dialogBuilder.create().show();
    }
}
