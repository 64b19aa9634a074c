/*
 * Turns three kinds of credentials into one background token request, and onTokenReceived sorts
 * its result into success, no answer, unregistered social user or server error. Button clicks and
 * the Facebook callback registered in onCreate start the logins. The Twitter path takes two steps:
 * the Twitter client and request token stay in fields between onTwitterClicked and
 * onActivityResult. All network work goes through inBackground, and the handler posting the
 * sign-in Intent is the only hop back to the main thread here. onCreate must run before any login,
 * since it sets oauthClient, sessionPreferences and the Facebook callback manager.
 */
package fr.taltanix.ola.android.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.Gson;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import org.androidannotations.api.BackgroundExecutor;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.activity.webview.WebViewTwitter;
import fr.taltanix.ola.android.bundle.BundleUtils;
import fr.taltanix.ola.android.bus.connect.LoginEvent;
import fr.taltanix.ola.android.dto.user.FacebookUser;
import fr.taltanix.ola.android.dto.user.RegisterUserDto;
import fr.taltanix.ola.android.dto.user.TypeConnect;
import fr.taltanix.ola.android.oauth.OauthAccessToken;
import fr.taltanix.ola.android.oauth.OauthClient;
import fr.taltanix.ola.android.oauth.OauthSingleton;
import fr.taltanix.ola.android.session.ContextSessionPreferences;
import fr.taltanix.ola.android.session.SessionPreferences;
import fr.taltanix.ola.android.validators.ValidatedFragment;
import fr.taltanix.ola.android.validators.ValidationCallback;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.RequestToken;

/**
 * Welcome screen of a logged-out user: login with an e-mail and a password, with Facebook or with
 * Twitter, and the links to the registration form and to the forgotten password form.
 * <p>
 * Each login asks the OAuth server for a token (grants password, facebook and twitter) off the main
 * thread. A token is saved with the session and a {@link LoginEvent} is posted on the main-thread
 * bus; MainActivity.onLogin then loads the profile and shows the dashboard. A Facebook or Twitter
 * user that the server does not know ("invalid_grant") is sent to the registration form, prefilled
 * with that user ("facebook_user" / "twitter_user").
 * <p>
 * Argument "register_user" (RegisterUserDto): its e-mail prefills the e-mail field, as after a
 * password reset.
 */
public class AccueilFragment extends ValidatedFragment {

    /** Request code of the Twitter sign-in page. */
    private static final int TWITTER_REQUEST = 140;

    /** Address the Twitter sign-in page is sent back to; WebViewTwitter stops there. */
    private static final String TWITTER_CALLBACK = "http://www.callback.example";

    private static final String TWITTER_CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";

    private static final String TWITTER_CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";

    /** OAuth error of a grant whose user has no account on the server. */
    private static final String UNKNOWN_USER = "invalid_grant";

    @Email(messageResId = R.string.err_email)
    protected EditText emailField;

    @NotEmpty(messageResId = R.string.err_not_empty)
    protected EditText passwordField;

    /**
     * Shared OAuth client from OauthSingleton, used by all three token grants.
     */
    protected OauthClient oauthClient;

    protected SessionPreferences sessionPreferences;

    /**
     * Receives the Facebook login result. onActivityResult forwards every non-Twitter result to
     * it, and the callback registered in onCreate depends on that forwarding.
     */
    private CallbackManager facebookCallbacks;

    /**
     * Set on the background thread by onTwitterClicked and reused by loginWithTwitter, together
     * with the request token below. The verifier is exchanged against that same request token.
     */
    private Twitter twitter;

    private RequestToken twitterRequestToken;

    /**
     * Main-looper handler, used to start the Twitter sign-in activity from the background task.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        oauthClient = OauthSingleton.getInstance(getActivity());
        sessionPreferences = ContextSessionPreferences.create(getActivity());

        facebookCallbacks = CallbackManager.Factory.create();
        // Registering on the shared LoginManager ties Facebook results to this fragment's callback
        // manager. onError shows the SDK's message, and a cancel leaves the screen as it is.
        LoginManager.getInstance().registerCallback(facebookCallbacks, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                loginWithFacebook(result.getAccessToken().getToken());
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                messageUtil.showError(error.getMessage());
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_accueil, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emailField = (EditText) view.findViewById(R.id.loginEmail);
        passwordField = (EditText) view.findViewById(R.id.loginPassword);

        // Arguments are optional: without them, or without register_user, the e-mail field stays
        // empty. The cast expects the serialized value to be a RegisterUserDto.
        final Bundle args = getArguments();
        if (args != null) {
            final Serializable registerUser = args.getSerializable("register_user");
            if (registerUser != null) {
                emailField.setText(((RegisterUserDto) registerUser).getEmail());
            }
        }

        view.findViewById(R.id.loginBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoginClicked();
            }
        });
        view.findViewById(R.id.loginFacebookBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFacebookClicked();
            }
        });
        view.findViewById(R.id.loginTwitterBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTwitterClicked();
            }
        });
        view.findViewById(R.id.registerLink).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No arguments: the registration form asks for a password.
                replaceFragment(new RegisterViewFragment());
            }
        });
        view.findViewById(R.id.forgottenPasswordLink).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replaceFragment(new ForgottenPasswordInjectedFragment());
            }
        });
    }

    public void onLoginClicked() {
        // loginWithPassword is reached only through the callback's onSuccess, after the annotated
        // fields are checked.
        validate(new ValidationCallback() {
            @Override
            protected void onSuccess() {
                loginWithPassword(emailField.getText().toString(), passwordField.getText().toString());
            }
        });
    }

    public void onFacebookClicked() {
        // The answer comes through the callback registered in onCreate.
        LoginManager.getInstance().logInWithReadPermissions(getActivity(),
                Arrays.asList("public_profile", "email", "user_birthday"));
    }

    /**
     * Asks Twitter for a request token, then opens its sign-in page; the page answers in
     * onActivityResult with the OAuth verifier.
     */
    public void onTwitterClicked() {
        messageUtil.showLoading();
        inBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    // A new Twitter client on each press, so a second press replaces the fields
                    // set by the first.
                    twitter = new TwitterFactory().getInstance();
                    twitter.setOAuthConsumer(TWITTER_CONSUMER_KEY, TWITTER_CONSUMER_SECRET);
                    twitterRequestToken = twitter.getOAuthRequestToken(TWITTER_CALLBACK);
                    // The spinner is hidden before the sign-in page opens, since the user now acts
                    // in WebViewTwitter.
                    messageUtil.hideProgress();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The post may run after the fragment is detached. With no activity
                            // there is nothing to start the Intent from, so the request token is
                            // left unused.
                            if (getActivity() == null) {
                                return;
                            }
                            Intent intent = new Intent(getActivity(), WebViewTwitter.class);
                            // The sign-in page URL comes from the request token just obtained.
                            intent.putExtra(WebViewTwitter.extraUrl, twitterRequestToken.getAuthenticationURL());
                            intent.putExtra("Login", "Twitter");
                            startActivityForResult(intent, TWITTER_REQUEST);
                        }
                    });
                } catch (TwitterException e) {
                    messageUtil.hideProgress();
                    messageUtil.showError("Connexion \u00e0 Twitter impossible");
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Twitter results are handled here, and any other request code goes to the Facebook
        // callback manager. A Twitter result other than RESULT_OK, or one without data, does
        // nothing; the spinner was already hidden before the page opened.
        if (requestCode == TWITTER_REQUEST) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // loginWithTwitter exchanges this verifier, with the stored request token, for a
                // Twitter access token.
                loginWithTwitter(data.getStringExtra("oauth_verifier"));
            }
        } else {
            facebookCallbacks.onActivityResult(requestCode, resultCode, data);
        }
    }

    protected void loginWithPassword(final String email, final String password) {
        messageUtil.showLoading();
        inBackground(new Runnable() {
            @Override
            public void run() {
                // TypeConnect.EMAIL with null register arguments: a failed password login never
                // leads to the registration form, only to an error message.
                onTokenReceived(TypeConnect.EMAIL, oauthClient.requestPasswordToken(email, password), null);
            }
        });
    }

    protected void loginWithFacebook(final String facebookToken) {
        messageUtil.showLoading();
        inBackground(new Runnable() {
            @Override
            public void run() {
                OauthAccessToken token = oauthClient.requestFacebookToken(facebookToken);
                Bundle registerArgs = null;
                // Only the unknown-user error triggers the Graph lookup. Any other result, a null
                // token included, goes straight to onTokenReceived. The Graph call uses the SDK's
                // current access token, not the facebookToken string.
                if (token != null && UNKNOWN_USER.equals(token.getError())) {
                    // The user's Graph profile prefills the registration form.
                    GraphRequest me = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), null);
                    Bundle fields = new Bundle();
                    fields.putString("fields", "id,first_name,last_name,birthday,gender,email");
                    me.setParameters(fields);
                    // executeAndWait blocks, which is why this runs inside inBackground. Gson
                    // fills FacebookUser from the response JSON by field name.
                    FacebookUser facebookUser = new Gson().fromJson(me.executeAndWait().getJSONObject().toString(), FacebookUser.class);
                    registerArgs = BundleUtils.createBundle("facebook_user", facebookUser);
                }
                onTokenReceived(TypeConnect.FACEBOOK, token, registerArgs);
            }
        });
    }

    protected void loginWithTwitter(final String verifier) {
        messageUtil.showLoading();
        inBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    // Exchanges the verifier for the user's Twitter token and secret; both are
                    // sent to the OAuth server's twitter grant.
                    twitter4j.auth.AccessToken access = twitter.getOAuthAccessToken(twitterRequestToken, verifier);
                    OauthAccessToken token = oauthClient.requestTwitterToken(access.getToken(), access.getTokenSecret());
                    Bundle registerArgs = null;
                    if (token != null && UNKNOWN_USER.equals(token.getError())) {
                        // Fetches the unknown user's Twitter profile to prefill the registration
                        // form. This is a second network call on the same background thread.
                        User user = twitter.showUser(access.getUserId());
                        registerArgs = BundleUtils.createBundle("twitter_user", user);
                    }
                    onTokenReceived(TypeConnect.TWITTER, token, registerArgs);
                } catch (TwitterException e) {
                    messageUtil.hideProgress();
                    messageUtil.showError("Connexion \u00e0 Twitter impossible");
                }
            }
        });
    }

    /**
     * Runs on the background thread of the token request.
     *
     * @param registerArgs arguments of the registration form for a social user the server does not
     *                     know; null for the e-mail login
     */
    protected void onTokenReceived(final TypeConnect type, final OauthAccessToken token, final Bundle registerArgs) {
        // Branch order: an access token wins even when an error is also set. A null token means
        // the server gave no answer. An unknown social user with prefill arguments goes to
        // registration. Anything else shows the server's description, or the bare error code when
        // there is none. Example: a password login answered with invalid_grant has null
        // registerArgs, so it reaches the last branch and shows the error.
        messageUtil.hideProgress();
        if (token != null && token.getAccessToken() != null) {
            // Credentials are saved before the event is posted, so LoginEvent handlers find them
            // in the session.
            sessionPreferences.saveCredentials(token);
            bus.post(new LoginEvent(type));
        } else if (token == null) {
            messageUtil.showError("Aucune connexion");
        } else if (registerArgs != null && UNKNOWN_USER.equals(token.getError())) {
            messageUtil.showInfo("Compl\u00e9tez votre inscription");
            replaceFragment(new RegisterViewFragment(), registerArgs);
        } else {
            messageUtil.showError(token.getErrorDescription() != null ? token.getErrorDescription() : token.getError());
        }
    }

    /**
     * Runs work on the androidannotations BackgroundExecutor. Any throwable, including runtime
     * errors from the OAuth or Twitter calls, is handed to the default uncaught-exception handler
     * and so does not vanish on the executor thread.
     */
    private void inBackground(final Runnable work) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    work.run();
                } catch (Throwable t) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
                }
            }
        });
    }

    @Override
    protected int getBackgroundResId() {
        return R.drawable.bg_inscription;
    }

    @Override
    protected Map<String, View> getMappingViews() {
        // Built fresh on each call: the key username maps to the e-mail view and password to the
        // password view, for the superclass's use.
        HashMap<String, View> mappingViews = new HashMap<String, View>();
        mappingViews.put("username", emailField);
        mappingViews.put("password", passwordField);
        return mappingViews;
    }
}
