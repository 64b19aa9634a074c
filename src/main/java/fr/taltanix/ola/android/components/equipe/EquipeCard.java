/*
 * Team card that inflates its layout into itself and reads six styleable attributes for the
 * subtitle, the stat labels, a fallback image and the side margin. setData then fills its texts
 * and remote image. During construction the view's own XML background is moved onto the inner
 * container, so only one background is drawn. setAlignment runs once during initialization with
 * the styled value, and callers may run it again later.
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

import com.squareup.picasso.Picasso;

import fr.taltanix.ola.android.AppStyleables;
import fr.taltanix.ola.android.R;

public class EquipeCard extends LinearLayout {

    private View root;
    private LinearLayout container;
    private TextView titleView;
    private TextView subtitleView;
    private ImageView imageView;
    private TextView rightStatView; //coté droit
    private TextView leftStatView; //coté gauche

    public EquipeCard(Context context) {
        this(context, null);
    }

    /**
     * The layout inflater calls this directly, and the one-argument constructor calls it with null
     * attrs, in which case every styled value falls back to its default.
     */
    public EquipeCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        initView(context, attrs);
    }

    //Initialize the view
    private void initView(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        // The background declared in XML is set by the superclass constructor, so it must be read
        // here before it is cleared and reapplied to the container below.
        Drawable selectableItemBackground = getBackground();
        setBackground(null);
        root = LayoutInflater.from(context).inflate(R.layout.render_card_equipe, this, true);

        container = (LinearLayout) root.findViewById(R.id.equipe_card_container);
        titleView = (TextView) root.findViewById(R.id.equipeCardTitle);
        subtitleView = (TextView) root.findViewById(R.id.equipeCardSousTitre);
        imageView = (ImageView) root.findViewById(R.id.equipeCardImage);
        rightStatView = (TextView) root.findViewById(R.id.equipeStatRightView);
        leftStatView = (TextView) root.findViewById(R.id.equipeStatLeftView);

        // applique le drawable sur le fond animé
        container.setBackground(selectableItemBackground);

        // récupérer les valeurs de style du composant personalisé
        TypedArray a = getContext().obtainStyledAttributes(attrs, AppStyleables.CarrouselCardStyleables.EquipeCard);
        // The indices follow the EquipeCard styleable array: subtitle shown (default false), all
        // caps (default true), subtitle colour (default white), stats shown (default true), image,
        // alignment.
        boolean showSubtitle = a.getBoolean(0, false);
        boolean allCaps = a.getBoolean(1, true);
        int subtitleColor = a.getColor(2, getResources().getColor(R.color.white));
        boolean showStats = a.getBoolean(3, true);
        Drawable drawableImage = a.getDrawable(4);
        String alignement = a.getString(5);
        a.recycle();

        // applique les valeurs sur les objets
        if (showSubtitle) {
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setAllCaps(allCaps);
            subtitleView.setTextColor(subtitleColor);
        } else {
            subtitleView.setVisibility(View.GONE);
        }
        // When stats are shown, the visibility from the layout file is left unchanged.
        if (!showStats) {
            rightStatView.setVisibility(View.GONE);
            leftStatView.setVisibility(View.GONE);
        }
        if (drawableImage != null) {
            imageView.setImageDrawable(drawableImage);
        }
        setAlignment(alignement);
    }

    //Set the content of the card
    public void setData(String title, String subtitle, String imageUrl, String statLeft, String statRight) {
        titleView.setText(title);
        subtitleView.setText(subtitle);
        leftStatView.setText(statLeft);
        rightStatView.setText(statRight);

        // A null URL keeps the image already set, such as the styled drawable; otherwise Picasso
        // scales the image to fit inside 300 by 300 pixels while keeping its aspect ratio.
        if (imageUrl != null) {
            //Loading the cover of the team
            Picasso.with(getContext()).load(imageUrl).resize(300, 300).centerInside().into(imageView);
        }
    }

    //Alignment of the card
    public void setAlignment(String value) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) container.getLayoutParams();
        // Margins are in pixels: "left" gives 30 on the left and "right" gives 30 on the right,
        // with 15 elsewhere; null or any other value leaves the margins untouched.
        if ("left".equals(value)) {
            layoutParams.setMargins(30, 15, 15, 15);
        } else if ("right".equals(value)) {
            layoutParams.setMargins(15, 15, 30, 15);
        }
    }
}
