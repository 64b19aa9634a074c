/*
 * Labelled profile-information block: it inflates its layout, shows the header label from the
 * InformationProfile styled attribute, and afterwards only the body text changes, through
 * setContent.
 */
package fr.taltanix.ola.android.components.profile;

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

public class InformationProfile extends LinearLayout  {

    private View root;
    private TextView contentView;

    public InformationProfile(Context context) {
        this(context, null);
    }

    public InformationProfile(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context,attrs);
    }

    //set data of the component
    private void initView(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        // The background declared on this view is taken off it and shown as the header pictogram
        // instead; when there is none, the pictogram gets a null drawable.
        Drawable selectableItemBackground = getBackground();
        setBackground(null);
        root = LayoutInflater.from(context).inflate(R.layout.component_info_profil, this, true);

        contentView = (TextView) root.findViewById(R.id.profil_smallinfo_content);
        ImageView headerPicto = (ImageView) root.findViewById(R.id.info_profile_picto);

        headerPicto.setImageDrawable(selectableItemBackground);

        TypedArray a = context.obtainStyledAttributes(attrs,
                AppStyleables.CarrouselCardStyleables.InformationProfile);

        // Index 0 of the styleable array is the header text; with null attrs it is null and the
        // header shows empty text.
        String libelle = a.getString(0); // texte
        TextView titre = (TextView) root.findViewById(R.id.info_profile_header);
        titre.setText(libelle); // modification dyna du texte

        a.recycle();
    }

    public void setContent(String info){
        this.contentView.setText(info);
    }
}
