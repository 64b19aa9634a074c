/*
 * Collects account registration details and submits them to the user API. The details are either
 * typed by hand or prefilled from a Facebook or Twitter user passed in the fragment arguments.
 * setupForm must run after the views are bound: it fills the fields, chooses password or social
 * mode, and builds the date picker that showDatePicker reuses. confirmRegistration validates and
 * asks for confirmation. sendRegistration then builds a RegisterUserDto and passes the server
 * reply to handleRegistrationResponse, which records analytics, closes the screen and shows a
 * success dialog. birthCalendar is the single source of the birth date for the picker, the text
 * field and the request.
 */
package fr.taltanix.ola.android.activity.account;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ad4screen.sdk.A4S;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Password;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.api.error.ApiErrorHandler;
import fr.taltanix.ola.android.user.api.UserApi;
import fr.taltanix.ola.android.bus.EventBusBase;
import fr.taltanix.ola.android.dto.generic.SimpleResponse;
import fr.taltanix.ola.android.dto.user.FacebookUser;
import fr.taltanix.ola.android.dto.user.RegisterUserDto;
import fr.taltanix.ola.android.analytics.AnalyticsTracker;
import fr.taltanix.ola.android.analytics.ContextAnalyticsTracker;
import fr.taltanix.ola.android.analytics.SamHolder;
import fr.taltanix.ola.android.date.DateUtils2;
import fr.taltanix.ola.android.util.format.DateFormats;
import fr.taltanix.ola.android.utils.password.PasswordChecker;
import fr.taltanix.ola.android.validators.ValidatedFragment;
import fr.taltanix.ola.android.validators.ValidationCallback;
import fr.taltanix.ola.android.validators.impl.annotations.Domain;
import fr.taltanix.ola.android.validators.impl.annotations.Majeur;

import com.dorvarix.model.Message2;
import com.a.a.TrackingTag;
import org.springframework.core.NestedRuntimeException;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import twitter4j.User;

public class RegisterFragment extends ValidatedFragment
{
	/*
	 * FIELDS
	 */

	@NotEmpty(messageResId = R.string.err_not_empty)
	protected EditText firstNameField;

	@NotEmpty(messageResId = R.string.err_not_empty)
	protected EditText lastNameField;

	/**
	 * Must pass both the email format rule and the custom Domain rule.
	 */
	@Email(messageResId = R.string.err_email)
	@Domain
	protected EditText emailField;

	/**
	 * Checked by the custom Majeur rule. The text is only for display; the date sent to the server
	 * comes from birthCalendar.
	 */
	@Majeur(messageResId = R.string.err_birth_date)
	protected EditText birthDateField;

	/**
	 * Carries no annotation; its rules live in specificValidation and apply only in manual mode.
	 */
	protected EditText passwordField;

	protected EditText confirmPasswordField;

	/**
	 * Read as-is, so an empty field sends an empty referral code.
	 */
	protected EditText referralCodeField;

	protected CheckBox acceptEmailBox;

	protected RadioGroup civilityGroup;

	/**
	 * Also shows the error for the whole civility group, since a RadioGroup cannot display an
	 * error itself; getMappingViews maps civilite to it.
	 */
	protected RadioButton civMrButton;

	/**
	 * Whether the user registers with a login/password.
	 */
	private boolean manualMode;

	/**
	 * Shows the rules text with the two tappable links built in setupForm.
	 */
	TextView charteView;

	/**
	 * Id of user login by Facebook.
	 */
	private String facebookId;

	/**
	 * Id of user register/logged by Twitter.
	 */
	private String twitterId;

	/**
	 * Date picker for birth field.
	 */
	private DatePickerDialog datePickerDialog;

	/**
	 * Birth calendar.
	 */
	private Calendar birthCalendar = Calendar.getInstance();

	protected EventBusBase session;

	/**
	 * Must be set before sendRegistration; its error handler is replaced on every send.
	 */
	protected UserApi userService;


	/*
	 * METHODS
	 */

	public void showDatePicker() {
		// Both the click and the focus-change listeners call this. The focus check ignores focus
		// loss, and the isShowing check stops a second dialog when both listeners fire.
		if (birthDateField.hasFocus()) {
			if (!datePickerDialog.isShowing()) {
				// Resets the dialog to the stored date, so a cancelled pick does not leave a stale
				// selection showing next time.
				datePickerDialog.updateDate(birthCalendar.get(Calendar.YEAR), birthCalendar.get(Calendar.MONTH), birthCalendar
						.get(Calendar.DAY_OF_MONTH));
				datePickerDialog.show();
			}
		}
	}

	public void confirmRegistration() {
		// The confirmation dialog is built only in the success callback, so failed validation
		// sends nothing.
		validate(new ValidationCallback() {
			@Override
			protected void onSuccess() {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DialogTheme);
				builder.setTitle(R.string.assoc_dialog_confirmation_title);
				builder.setMessage(Html.fromHtml(getString(R.string.register_dialog_confirmation_message)));
				builder.setPositiveButton(getString(R.string.dialog_valider), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// The first registration step is tracked on confirmation, before the
						// request is made.
						trackEvent(1001, "Inscription");
						A4S a4s = A4S.get(getActivity());
						Bundle userInfo = new Bundle();
						userInfo.putString("etap1_inscription", "Y");
						a4s.updateDeviceInfo(userInfo);
						sendRegistration();
					}
				});
				builder.setNegativeButton(getString(R.string.dialog_annuler), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				builder.create().show();
			}
		});
	}

	public void clearCivilityError() {
		civMrButton.setError(null);
	}

	public void sendRegistration() {

		final RegisterUserDto registerDto = new RegisterUserDto();
		registerDto.setNom(lastNameField.getText().toString());
		registerDto.setPrenom(firstNameField.getText().toString());

		// Any other state maps to MR. On the confirmRegistration path, specificValidation has
		// already rejected an empty group.
		if (R.id.registerCivMme == civilityGroup.getCheckedRadioButtonId()) {
			registerDto.setCivilite("MME");
		} else {
			registerDto.setCivilite("MR");
		}

		registerDto.setCodeParrainage(referralCodeField.getText().toString());

		// Sent as year-month-day, whatever the field displays; for example 5 March 1990 becomes
		// 1990-03-05.
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		registerDto.setDateNaissance(sdf.format(birthCalendar.getTime()));

		registerDto.setEmail(emailField.getText().toString());
		registerDto.setCodeParrainage(referralCodeField.getText().toString());
		registerDto.setAcceptEmail(acceptEmailBox.isChecked());

		// Only one credential is sent: a Facebook id is preferred to a Twitter id, and the
		// password is used only when neither is set.
		if (facebookId != null) {
			registerDto.setFacebookId(facebookId);
		} else if (twitterId != null) {
			registerDto.setTwitterId(twitterId);
		} else {
			registerDto.setPassword(passwordField.getText().toString());
		}

		// Failures reported by the API layer are shown as a message built from the exception text.
		userService.setRestErrorHandler(new ApiErrorHandler() {
			@Override
			public void handleError(NestedRuntimeException exception) {
				messageUtil.showMessage(exception.getMessage());
			}
		});

		// Synchronous here; the subclass runs this method on a background thread and posts the
		// response handling back to the main thread.
		handleRegistrationResponse(registerDto, userService.registerUser(registerDto));
	}

	/**
	 * Process registration response
	 */
	protected void handleRegistrationResponse(final RegisterUserDto registerDto, final SimpleResponse response) {
		// Nothing happens here unless the response is OK.
		if (isResponseOK(response)) {
			String regtype = "normal";
			if (twitterId != null || facebookId != null) {
				// regtype is normal, twitter or facebook, and is sent as custom variable 4.
				regtype = twitterId != null ? "twitter" : "facebook";
			}
			// Records the lead as opt-in or opt-out according to the newsletter checkbox.
			if (registerDto.isAcceptEmail()) {
				Message2 message = new Message2();
				message.setTitle("Validation_Formulaire");
				message.setBody("opt-in");
				SamHolder.dorvaRix.trackLead(message);
			} else {
				Message2 message = new Message2();
				message.setTitle("Validation_Formulaire");
				message.setBody("opt-out");
				SamHolder.dorvaRix.trackLead(message);
			}
			TrackingTag ta = ContextAnalyticsTracker.getInstance(getActivity())
			.createEvent(
					"7",
					"inscription::confirmation_inscription");
			// Variable 2 is 1 when email was accepted, otherwise 0. The referral code and type are
			// wrapped by AnalyticsTracker.bracket.
			ta.setCustomPageVar("2", registerDto.isAcceptEmail() ? "1" : "0");
			ta.setCustomPageVar("3", AnalyticsTracker.bracket(registerDto.getCodeParrainage()));
			ta.setCustomPageVar("4", AnalyticsTracker.bracket(regtype));
			ta.send();

			trackEvent(1002, "Validation inscription");

			A4S a4s = A4S.get(getActivity());
			Bundle userInfo = new Bundle();
			userInfo.putString("date_inscription",
					DateFormats.dateFormat.format(new Date()));
			userInfo.putString("prenom", registerDto.getPrenom());
			userInfo.putString("etap2_validation", "Y");
			userInfo.putString("code_parrainage",
					registerDto.getCodeParrainage());
			// The email goes into the device profile only when the user opted in.
			if (registerDto.isAcceptEmail()) {
				userInfo.putString("email", registerDto.getEmail());
			}
			a4s.updateDeviceInfo(userInfo);

			// popBackStack is asynchronous, so getActivity below still returns the host activity.
			getActivity().getSupportFragmentManager().popBackStack();
			AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity(),
					R.style.DialogTheme);
			dlg.setTitle(getString(R.string.popin_inscription_titre));
			dlg.setMessage(getString(R.string.popin_inscription_message));
			// Not cancellable, so only OK dismisses it; the empty listener just closes the dialog.
			dlg.setCancelable(false);
			dlg.setPositiveButton("OK", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int id) {
				}
			});
			dlg.create().show();
		}
	}

	public void setupForm() {
		// The first underlined span becomes an in-app rules link and the second a link to the
		// charter PDF. This relies on replaceFirst being applied in this order to a string with
		// two such spans.
		final String message = getString(R.string.message_confirmation_register)
		.replaceFirst("<u>", "<a href=\"ola://reglement/\">")
		.replaceFirst("</u>", "</a>")
		.replaceFirst("<u>",
				"<a href=\"https://assets.app.example/pdf/charte.pdf\">")
		.replaceFirst("</u>", "</a>");
		charteView.setText(Html.fromHtml(message));
		charteView.setClickable(true);
		// LinkMovementMethod is what makes the anchors respond to taps.
		charteView.setMovementMethod(LinkMovementMethod.getInstance());

		final Bundle args = getArguments();
		// Without arguments the form is in manual mode. With arguments, manualMode stays false, so
		// password checks are skipped even if neither user is present.
		if (args != null) {
			final Serializable facebookUserArg = args
			.getSerializable("facebook_user");
			final Serializable twiUserArg = args.getSerializable("twitter_user");

			if (facebookUserArg != null) {
				final FacebookUser facebookUser = (FacebookUser) facebookUserArg;

				firstNameField.setText(facebookUser.getFirstName());
				lastNameField.setText(facebookUser.getLastName());

				// If the US-format birthday does not parse, birthCalendar keeps the current date
				// and the field stays empty.
				final Date parsedDate = DateUtils2.parseUsDate(facebookUser
						.getBirthday());
				if (parsedDate != null) {
					birthCalendar.setTime(parsedDate);
					birthDateField.setText(DateUtils2.formatDate(birthCalendar.getTime()));
				}

				// Any other or missing gender leaves the group unchecked, so validation asks the
				// user to choose.
				if ("male".equals(facebookUser.getGender())) {
					civilityGroup.check(R.id.registerCivMr);
				} else if ("female".equals(facebookUser.getGender())) {
					civilityGroup.check(R.id.registerCivMme);
				}

				emailField.setText(facebookUser.getEmail());

				// Setting facebookId makes sendRegistration send it instead of a password.
				facebookId = facebookUser.getId();

				passwordField.setVisibility(View.GONE);
				confirmPasswordField.setVisibility(View.GONE);
			} else if (twiUserArg != null) {
				final User twitterUser = (User) twiUserArg;

				// The numeric id is turned into a string by concatenation. Only the display name
				// is prefilled, into the first-name field.
				twitterId = "" + twitterUser.getId();
				firstNameField.setText(twitterUser.getName());

				passwordField.setVisibility(View.GONE);
				confirmPasswordField.setVisibility(View.GONE);

			}
		} else {
			passwordField.setVisibility(View.VISIBLE);
			confirmPasswordField.setVisibility(View.VISIBLE);
			manualMode = true;
		}

		// Built after birthCalendar may have been set from Facebook, so it opens on that date. A
		// pick updates both the calendar and the field.
		datePickerDialog = new DatePickerDialog(getActivity(),
				R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				birthCalendar.set(year, monthOfYear, dayOfMonth);
				birthDateField.setText(DateUtils2.formatDate(birthCalendar.getTime()));
			}
		}, birthCalendar.get(Calendar.YEAR), birthCalendar.get(Calendar.MONTH),
		birthCalendar.get(Calendar.DAY_OF_MONTH));

	}

	/*
	 * HOOK METHODS (for subclasses)
	 */
	@Override
	protected boolean specificValidation() {
		// Civility is checked even when the password fails, so both errors appear together.
		boolean result = true;

		if (manualMode) {
			final String password = passwordField.getText().toString();
			final String confirmPassword = confirmPasswordField.getText().toString();
			// The password must satisfy PasswordChecker with the alpha scheme and length 8; the
			// confirmation is compared only once that passes.
			if (!PasswordChecker.check(password, Password.Scheme.ALPHA, 8)) {
				passwordField.setError(getString(R.string.err_password));
				result = false;
			} else if (!password.equals(confirmPassword)) {
				confirmPasswordField.setError(getString(R.string.err_confirm_password));
				result = false;
			}
		}
		// -1 means no radio button in the group is checked.
		if (civilityGroup.getCheckedRadioButtonId() == -1) {
			civMrButton.setError(getString(R.string.err_not_empty));
			result = false;
		}
		return result;
	}

	@Override
	protected Map<String, View> getMappingViews() {
		// Maps the request field names used on RegisterUserDto (civilite, nom and so on) to the
		// views that display their errors.
		final Map<String, View> result = new HashMap<String, View>();
		result.put("civilite", civMrButton);
		result.put("nom", lastNameField);
		result.put("prenom", firstNameField);
		result.put("email", emailField);
		result.put("dateNaissance", birthDateField);
		result.put("password", passwordField);
		result.put("codeParrainage", referralCodeField);
		return result;
	}

	@Override
	protected int getBackgroundResId() {
		return R.drawable.bg_inscription;
	}

}
