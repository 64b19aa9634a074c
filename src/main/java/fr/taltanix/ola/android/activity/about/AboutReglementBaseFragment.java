/*
 * Shows a rules page in a web view, chosen by the user's profile type. setupWebView expects a
 * subclass to have set webView, progressBar and presenter first. It makes the back key walk the
 * web view history, enables JavaScript, hides the progress bar and then asks the profile
 * controller for the profile. Both callbacks post the page load to the web view: success picks a
 * page by type, and failure loads the default page.
 */
package fr.taltanix.ola.android.activity.about;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import fr.taltanix.ola.android.activity.base.BaseFragment;
import fr.taltanix.ola.android.controllers.profile.Callback;
import fr.taltanix.ola.android.controllers.profile.ProfileController;
import fr.taltanix.ola.android.dto.profile.ProfileSimpleDto;
import fr.taltanix.ola.android.dto.user.TypeUser;

public class AboutReglementBaseFragment extends BaseFragment {

    private static final String TAG = AboutReglementBaseFragment.class.getSimpleName();
    protected WebView webView;
    protected ProgressBar progressBar;
    protected ProfileController presenter;

    /**
     * Returns the AboutReglementFragment subclass, whose injection step sets webView, progressBar
     * and presenter.
     */
    public static AboutReglementBaseFragment newInstance() {
        return new AboutReglementFragment();
    }

    public void setupWebView() {
        View currentView = getView();
        if (currentView != null) {
            // The root view needs focus to receive key events through the listener installed
            // below.
            currentView.setFocusableInTouchMode(true);
            currentView.requestFocus();
            // Back key navigates inside the web view history first
            currentView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // While the web view has history, back is consumed (true) on both the down and
                    // up events, but goBack runs only on ACTION_UP, so one press moves back
                    // exactly one page. With no history, false lets back reach the host as usual.
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        if (webView != null && webView.canGoBack()) {
                            if (event.getAction() == KeyEvent.ACTION_UP) {
                                webView.goBack();
                            }
                            return true;
                        }
                    }
                    return false;
                }
            });
        }

        // These lines run even when there is no root view, and they need webView and progressBar
        // to be non-null.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        progressBar.setVisibility(View.GONE);

        Callback<ProfileSimpleDto> profileCallback = new Callback<ProfileSimpleDto>() {
            @Override
            public void onSuccess(final ProfileSimpleDto profile) {
                Log.i("AVA", "<< AboutReglementFragment getProfileSimple: succeed");
                // Posting to the web view queues loadUrl on the view's UI thread, whatever thread
                // delivers the callback.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        String reglementPage = "https://assets.gamesapp.example/reglements/" + "Reglement_Mobile.html";
                        // Example: a profile whose getTypeUser() equals "DETAILLANT" gets the
                        // Detaillant page, and "COLLABORATEUR" gets the Collaborateur page. A null
                        // profile or any other type value keeps the default page.
                        if (profile != null) {
                            if (TypeUser.COLLABORATEUR.name().equals(profile.getTypeUser())) {
                                reglementPage = "https://assets.gamesapp.example/reglements/" + "Reglement_Mobile_Collaborateur.html";
                            } else if (TypeUser.DETAILLANT.name().equals(profile.getTypeUser())) {
                                reglementPage = "https://assets.gamesapp.example/reglements/" + "Reglement_Mobile_Detaillant.html";
                            }
                        }
                        webView.loadUrl(reglementPage);
                    }
                });
            }

            @Override
            public void onError() {
                Log.i("AVA", "<< AboutReglementFragment getProfileSimple: failed");
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("https://assets.gamesapp.example/reglements/" + "Reglement_Mobile.html");
                    }
                });
            }
        };
        // Nothing is loaded into the web view until this call reaches one of the two callbacks
        // above.
        presenter.getProfile(profileCallback);
    }
}
