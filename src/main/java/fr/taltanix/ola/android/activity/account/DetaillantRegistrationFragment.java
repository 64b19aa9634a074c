/*
 * Registration form for a retailer account, with a password, a matching confirmation, an email, a
 * consent checkbox and a terms text that carries links. A submit runs validate first. Only on
 * success does submitRegistration build an InscriptionDetaillantDto from the fields and send it
 * through registrationService. On an OK response it records an analytics event, pushes the email
 * to the A4S device info and switches to the dashboard. The views and the service are not assigned
 * here, so a subclass must set them before showCharte or a submit runs.
 */
package fr.taltanix.ola.android.activity.account;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ad4screen.sdk.A4S;
import com.mobsandgeeks.saripaar.annotation.ConfirmPassword;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.Password;

import org.springframework.core.NestedRuntimeException;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.activity.dashboard.DashboardFragmentImpl;
import fr.taltanix.ola.android.api.error.ApiErrorHandler;
import fr.taltanix.ola.android.user.api.UserApi;
import fr.taltanix.ola.android.dto.generic.SimpleResponse;
import fr.taltanix.ola.android.dto.user.InscriptionDetaillantDto;
import fr.taltanix.ola.android.analytics.ContextAnalyticsTracker;
import fr.taltanix.ola.android.validators.ValidatedFragment;
import fr.taltanix.ola.android.validators.ValidationCallback;

import java.util.HashMap;
import java.util.Map;

public class DetaillantRegistrationFragment
 extends ValidatedFragment {
  @Password(scheme=Password.Scheme.ANY, messageResId=R.string.err_password)
  protected EditText passwordField;
  @ConfirmPassword(messageResId=R.string.err_confirm_password)
  protected EditText confirmPasswordField;
  @Email(messageResId=R.string.err_email)
  protected EditText emailField;
  protected CheckBox acceptEmailCheckBox;
  TextView charteText;
  protected UserApi registrationService;

  /**
   * Turns the first two <u>…</u> pairs of the string resource into anchors, in order: the first
   * pair links to the in-app rules URI and the second to the charter PDF. Each replaceFirst
   * consumes the earliest remaining tag, so swapping the calls would swap the targets. A third
   * underlined span would stay plain. The method also flags the device as a retailer in the push
   * data.
   */
  public void showCharte() {
    String charte = getString(R.string.message_confirmation_detaillant).replaceFirst("<u>", "<a href=\"ola://reglement/\">").replaceFirst("</u>", "</a>").replaceFirst("<u>", "<a href=\"https://assets.example/pdf/charte.pdf\">").replaceFirst("</u>", "</a>");
    this.charteText.setText(Html.fromHtml(charte));
    this.charteText.setClickable(true);
    // Without LinkMovementMethod, the anchors in the Spanned text would render but would not react
    // to taps.
    this.charteText.setMovementMethod(LinkMovementMethod.getInstance());

    Bundle pushData = new Bundle();
    pushData.putString("detaillant", "Y");
    // Update push data
    A4S.get(getActivity()).updateDeviceInfo(pushData);
  }

  public void onSubmitClicked() {
    // submitRegistration is reached only when every annotated field passes. On failure nothing is
    // sent.
    validate(new ValidationCallback(){
      protected void onSuccess() {
        submitRegistration();
      }
    });
  }

  public void submitRegistration() {
    // The handler is set again on every submit, and it shows the exception's message through
    // messageUtil.
    registrationService.setRestErrorHandler(new ApiErrorHandler(){
      public void handleError(NestedRuntimeException error) {
        messageUtil.showError(error.getMessage());
      }
    });

    InscriptionDetaillantDto registerUser = new InscriptionDetaillantDto();
    registerUser.setMotDePasse(passwordField.getText().toString());
    registerUser.setConfirmMotDePasse(confirmPasswordField.getText().toString());
    registerUser.setEmail(emailField.getText().toString());
    registerUser.setAcceptEmail(acceptEmailCheckBox.isChecked());

    // This is a blocking network call. The injected subclass runs this whole method on a
    // background executor.
    SimpleResponse loginResult = registrationService.registerDetaillant(registerUser);
    messageUtil.hideProgress();

    // Tracking, the push update and navigation all depend on an OK response. Otherwise the form
    // stays in place.
    if (isResponseOK(loginResult)) {
      ContextAnalyticsTracker tracker = ContextAnalyticsTracker.getInstance(getActivity());
      com.a.a.TrackingTag trackingTag = tracker.createEvent("7", "inscription::confirmation_inscription");
      // Consent is recorded as "1" when the checkbox is checked and as "0" when it is not.
      trackingTag.setCustomPageVar("2", acceptEmailCheckBox.isChecked()?"1":"0");
      trackingTag.send();

      Bundle pushData = new Bundle();
      pushData.putString("email", registerUser.getEmail());
      // Update push data
      A4S.get(getActivity()).updateDeviceInfo(pushData);

      replaceFragment(new DashboardFragmentImpl());
    }
  }

  @Override
  protected Map<String, View> getMappingViews() {
    // Keys are the DTO property names set in submitRegistration: email, motDePasse and
    // confirmMotDePasse. The consent checkbox has no entry.
    HashMap<String, View> mappingViews = new HashMap<String, View>();
    mappingViews.put("email", emailField);
    mappingViews.put("motDePasse", passwordField);
    mappingViews.put("confirmMotDePasse", confirmPasswordField);
    return mappingViews;
  }

}
