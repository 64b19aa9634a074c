/*
 * Base contact screen showing the contact page in a WebView. scheduleCleanup, called once the view
 * fields are assigned, wires the back button, sets the title and loads the page; it throws
 * NullPointerException if any of those fields is still null.
 */
package fr.taltanix.ola.android.activity.contact;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.activity.base.BaseAppCompatActivity;

public class ContactWebActivityBase extends BaseAppCompatActivity {

    // views
    protected Toolbar toolbar;
    protected LinearLayout backButton;
    protected ImageView logoImage;
    protected TextView titleText;
    protected WebView webView;

    public void scheduleCleanup() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleText.setText(R.string.contact_titre);

        webView.getSettings().setNeedInitialFocus(true);
        // Overview mode zooms the page out so its width fits the WebView.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.loadUrl("https://www.games-operator.example/infos/formulaire/contact/rubrique/447/sousRubrique/556");
    }

}
