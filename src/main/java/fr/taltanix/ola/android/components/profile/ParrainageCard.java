/*
 * Clickable referral card that shows a referral code and the number of referred players, placed
 * with a fixed left margin.
 */
package fr.taltanix.ola.android.components.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.taltanix.ola.android.R;

public class ParrainageCard extends LinearLayout {

    private View root;
    private LinearLayout container;
    private TextView codeView;
    private TextView nbJoueursView;

    public ParrainageCard(Context context) {
        this(context, null);
    }

    public ParrainageCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        initView(context, attrs);
    }

    //Initialize the view
    private void initView(Context context, AttributeSet attrs) {
        root = LayoutInflater.from(context).inflate(R.layout.render_card_parrainages, this, true);

        container = (LinearLayout) root.findViewById(R.id.cardContainer);

        nbJoueursView = (TextView) root.findViewById(R.id.nbJoueursParrainesView);
        codeView = (TextView) root.findViewById(R.id.codeDetaillantView);

        // applique la marge de gauche
        LayoutParams layoutParams = (LayoutParams) container.getLayoutParams();
        // Margins are in pixels: 30 on the left and 15 on the other sides, applied to the
        // container inside the inflated layout.
        layoutParams.setMargins(30, 15, 15, 15);
    }

    //Set content in card
    public void setParrainage(String code, int nbJoueurs) {
        // On espace le code pour qu'il soit plus comprehensible
        String espacedCode = code.replace("", " ").trim();
        // The code must be non-null; replacing the empty string puts a space before every
        // character and after the last, and trim removes the outer ones, so "AB12" becomes " A B 1
        // 2 " and then "A B 1 2". The count is followed by a space and the localized suffix.
        nbJoueursView.setText(String.valueOf(nbJoueurs) + " " + getResources().getString(R.string.profil_joueurs_parraines));
        codeView.setText(espacedCode);
    }
}
