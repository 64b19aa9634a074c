/*
 * Password-reset request form with a single email field checked by @Email. onResetRequested
 * validates the form and then calls sendPasswordReset, which posts a ReinitPasswordDto through
 * passwordService. On an OK response it shows a confirmation, waits half a second and replaces
 * itself with AccueilFragment, passing the email inside a RegisterUserDto. A subclass assigns the
 * field and the service.
 */
package fr.taltanix.ola.android.activity.account;

import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;

import com.mobsandgeeks.saripaar.annotation.Email;

import org.springframework.core.NestedRuntimeException;

import fr.taltanix.ola.android.api.error.ApiErrorHandler;
import fr.taltanix.ola.android.user.api.UserApi;
import fr.taltanix.ola.android.dto.generic.SimpleResponse;
import fr.taltanix.ola.android.dto.user.RegisterUserDto;
import fr.taltanix.ola.android.dto.user.ReinitPasswordDto;
import fr.taltanix.ola.android.bundle.BundleUtils;
import fr.taltanix.ola.android.validators.ValidatedFragment;
import fr.taltanix.ola.android.validators.ValidationCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Formulaire de demande de nouveau mot de passe.
 */
public class ForgottenPasswordFragment
 extends ValidatedFragment {
  @Email
  protected EditText emailField;
  protected UserApi passwordService;

  /**
   * Installs the error handler before any request is made. sendPasswordReset installs an
   * equivalent one again each time it runs.
   */
  public void handleResetError() {
    passwordService.setRestErrorHandler(new ApiErrorHandler(){
      protected void handleError(NestedRuntimeException error) {
        messageUtil.showError(error.getMessage());
      }
    });
  }

  public void onResetRequested() {
    validate(new ValidationCallback(){
      protected void onSuccess() {
        // The email is read inside the success callback, so only a value that passed @Email is
        // sent.
        sendPasswordReset(emailField.getText().toString());
      }
    });
  }

  public void sendPasswordReset(String email) {
    messageUtil.showLoading();
    ReinitPasswordDto reinitPassword = new ReinitPasswordDto();
    reinitPassword.setEmail(email);
    passwordService.setRestErrorHandler(new ApiErrorHandler(){
      public void handleError(NestedRuntimeException error) {
        messageUtil.showError(error.getMessage());
      }
    });

    // This is a blocking call. The injected subclass runs it on a background executor.
    SimpleResponse loginResult = passwordService.resetPassword(reinitPassword);
    messageUtil.hideProgress();

    if (isResponseOK(loginResult)) {
      messageUtil.showInfo("Un email a \u00e9t\u00e9 envoy\u00e9");
      // Blocks the current thread for 500 ms between the info message and the fragment switch.
      SystemClock.sleep(500);
      RegisterUserDto registerUser = new RegisterUserDto();
      registerUser.setEmail(email);
      // The email reaches AccueilFragment as a RegisterUserDto stored under the key
      // "register_user".
      replaceFragment(new AccueilFragment(), BundleUtils.createBundle("register_user", registerUser));
    }
  }

  @Override
  protected Map<String, View> getMappingViews() {
    HashMap<String, View> mappingViews = new HashMap<String, View>();
    // Only one mapping is needed, because "email" is the only property of the reset DTO.
    mappingViews.put("email", emailField);
    return mappingViews;
  }

}
