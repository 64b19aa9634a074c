/*
 * Trophy block that inflates a title view and a body view and fills both through setContent; it
 * reads no styled attributes, so attrs only reach the LinearLayout superclass.
 */
package fr.taltanix.ola.android.components.trophee;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.taltanix.ola.android.R;

public class TropheeEnfant extends LinearLayout {

    private View root;
    private TextView titleView;
    private TextView bodyView;

    public TropheeEnfant(Context context) {
        this(context, null);
    }

    public TropheeEnfant(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    //Initialize the view
    private void initViews(Context context) {
        root = LayoutInflater.from(context).inflate(R.layout.render_trophee_enfant, this, true);
        titleView = (TextView) root.findViewById(R.id.tropheeTitre);
        bodyView = (TextView) root.findViewById(R.id.tropheeTexte);
    }

    //Set trophy title and content
    public void setContent(String title, String body) {
        // Each call replaces both texts, and a null value shows empty text.
        titleView.setText(title);
        bodyView.setText(body);
    }
}
