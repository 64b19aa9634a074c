/*
 * Reads the two fields, checks that neither is empty, and hands the request to a background task.
 * login then saves the token and posts the event, or shows one error message for any failure.
 * Unlike the welcome screen, there is no social login, and no answer and wrong credentials give
 * the same message.
 */
package fr.taltanix.ola.android.activity.invitation;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.androidannotations.api.BackgroundExecutor;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.activity.base.BaseFragment;
import fr.taltanix.ola.android.bus.connect.LoginEvent;
import fr.taltanix.ola.android.dto.user.TypeConnect;
import fr.taltanix.ola.android.oauth.OauthAccessToken;
import fr.taltanix.ola.android.oauth.OauthSingleton;
import fr.taltanix.ola.android.session.ContextSessionPreferences;

/**
 * Shown when an invitation token is pending while the player is logged out: tells about the
 * invitation and logs in with e-mail and password. The LoginEvent makes MainActivity reload the
 * profile, which then opens the invitation.
 */
public class LoginInvitationFragment extends BaseFragment {

    private EditText emailField;
    private EditText passwordField;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login_invitation, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emailField = (EditText) view.findViewById(R.id.loginEmail);
        passwordField = (EditText) view.findViewById(R.id.loginPassword);
        view.findViewById(R.id.loginButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoginClick();
            }
        });
    }

    protected void onLoginClick() {
        // Only the e-mail is trimmed, so a password with surrounding spaces is sent as typed. The
        // first empty field gets the error, and no request is sent.
        final String email = emailField.getText().toString().trim();
        final String password = passwordField.getText().toString();
        if (email.length() == 0) {
            emailField.setError(getString(R.string.err_not_empty));
        } else if (password.length() == 0) {
            passwordField.setError(getString(R.string.err_not_empty));
        } else {
            messageUtil.showLoading();
            // The application context is taken on the main thread, while getActivity is still set.
            // The background task then uses it for the OAuth client and the session.
            final Context appContext = getActivity().getApplicationContext();
            // The token request blocks, so it runs on the background executor.
            BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
                @Override
                public void execute() {
                    try {
                        login(appContext, email, password);
                    } catch (Throwable t) {
                        // A throwable from login is handed to the default uncaught-exception
                        // handler.
                        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
                    }
                }
            });
        }
    }

    protected void login(Context appContext, String email, String password) {
        OauthAccessToken token = OauthSingleton.getInstance(appContext).requestPasswordToken(email, password);
        messageUtil.hideProgress();
        // Saved before LoginEvent is posted, so MainActivity finds the credentials when it reloads
        // the profile. A null token and a token without an access token give the same message.
        if (token != null && token.getAccessToken() != null) {
            ContextSessionPreferences.create(appContext).saveCredentials(token);
            bus.post(new LoginEvent(TypeConnect.EMAIL));
        } else {
            messageUtil.showError("Identifiant ou mot de passe incorrect");
        }
    }

    @Override
    protected int getBackgroundResId() {
        return R.drawable.bg_banniere_full;
    }
}
