/*
 * Labelled player-information block: the header text and pictogram come from the InformationJoueur
 * styled attributes at construction, and afterwards only the body text changes, through
 * setContent.
 */
package fr.taltanix.ola.android.components.equipe;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.taltanix.ola.android.AppStyleables;
import fr.taltanix.ola.android.R;

public class InformationJoueur extends LinearLayout {

    private View root;
    private TextView contentView;

    public InformationJoueur(Context context) {
        this(context, null);
    }

    public InformationJoueur(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    //Initialize the view
    private void initView(Context context, AttributeSet attrs) {
        root = LayoutInflater.from(context).inflate(R.layout.component_info_fiche, this, true);

        contentView = (TextView) root.findViewById(R.id.infoJoueurContent);
        ImageView headerPicto = (ImageView) root.findViewById(R.id.infoJoueurPicto);
        // récupérer les valeurs de style du composant personalisé
        TypedArray a = context.obtainStyledAttributes(attrs,AppStyleables.CarrouselCardStyleables.InformationJoueur);
        // Index 1 of the styleable array is the pictogram and index 0 is the header label; with
        // null attrs both are null, so the pictogram gets no drawable and the header shows empty
        // text.
        Drawable picto = a.getDrawable(1);
        String libelle = a.getString(0);

        // applique les valeurs sur les objets
        headerPicto.setImageDrawable(picto);

        TextView titre = (TextView) root.findViewById(R.id.infoJoueurHeader);
        titre.setText(libelle);
        // Recycling comes last because a TypedArray must not be read after it is recycled.
        a.recycle();
    }

    //Set the content of the information
    public void setContent(String info){
        this.contentView.setText(info);
    }
}
