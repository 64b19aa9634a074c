/*
 * Clickable profile card with an image, a title, a value-and-text info panel and a points panel.
 * Callers set the texts and the info panel visibility directly. setImage chooses between a remote
 * image, which hides the points panel, and a padded default resource, which shows it unless
 * disablePoints was called earlier. Alignment margins come from the ProfilCard styled attribute at
 * construction and can be changed afterwards.
 */
package fr.taltanix.ola.android.components.profile;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import fr.taltanix.ola.android.AppStyleables;
import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.components.transformation.CircleTransformation;

public class ProfilCard extends LinearLayout {

    private View root;
    private ImageView imageView;
    private TextView titleView;
    private TextView valueView;
    private TextView textView;
    private LinearLayout container;
    private LinearLayout pointPanel;
    private LinearLayout infoPanel;
    /**
     * Only setImage reads this flag, so disablePoints must be called before setImage to take
     * effect, and nothing here turns it back on.
     */
    private boolean pointsVisible = true;

    public ProfilCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        initView(context, attrs);
    }

    public ProfilCard(Context context) {
        this(context, null);
    }

    /**
     * Pour désactiver l'affichage du panneau des points
     */
    public void disablePoints() {
        this.pointsVisible = false;
    }

    //Initialize the view
    private void initView(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);

        root = LayoutInflater.from(context).inflate(R.layout.render_card_profile, this, true);

        container = (LinearLayout) root.findViewById(R.id.cardContainer);

        imageView = (ImageView) root.findViewById(R.id.render_card_image);
        pointPanel = (LinearLayout) root.findViewById(R.id.point_panel);
        titleView = (TextView) root.findViewById(R.id.title);
        infoPanel = (LinearLayout) root.findViewById(R.id.render_card_contentInfos);
        valueView = (TextView) root.findViewById(R.id.value);
        textView = (TextView) root.findViewById(R.id.text);

        TypedArray a = getContext().obtainStyledAttributes(attrs, AppStyleables.CarrouselCardStyleables.ProfilCard);
        // Index 0 of the styleable array is the alignment string; when it is null, setAlignment
        // leaves the margins unchanged.
        String alignement = a.getString(0);
        a.recycle();

        setAlignment(alignement);
    }

    //Set content in the title of the card
    public void setTitle(String title) {
        this.titleView.setText(title);
    }

    //Set value and text content in the panel of the card
    public void setValues(String value, String text) {
        this.valueView.setText(value);
        this.textView.setText(text);
    }

    public void hideInfo() {
        this.infoPanel.setVisibility(View.GONE);
    }

    public void showInfo() {
        this.infoPanel.setVisibility(View.VISIBLE);
    }

    public void setImage(String imageUrl, int defaultImageId, boolean useCircle) {
        if (imageUrl != null) {
            // With a URL, the image skips the memory and disk caches for both reading and writing,
            // so every call fetches it again; it is fitted inside the view and optionally passed
            // through CircleTransformation.
            RequestCreator img = Picasso.with(getContext()).load(imageUrl).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE).fit().centerInside();
            if (useCircle) {
                img.transform(new CircleTransformation(4, Color.WHITE));
            }
            img.into(imageView);
            // INVISIBLE keeps the panel's space in the layout, so the card size does not change.
            pointPanel.setVisibility(View.INVISIBLE);
        } else {
            // The 40-pixel padding is set only on this branch and is not reset elsewhere in this
            // class, so later images keep it.
            imageView.setPadding(40, 40, 40, 40);
            Picasso.with(getContext()).load(defaultImageId).fit().centerInside().into(imageView);
            pointPanel.setVisibility(pointsVisible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * A static resource hides the points panel just as a remote image does, and no padding is
     * applied here.
     */
    public void setStaticImage(int rssID) {
        Picasso.with(getContext()).load(rssID).fit().centerInside().into(imageView);
        pointPanel.setVisibility(View.INVISIBLE);
    }

    public void setCardBackgroundColor(int color) {
        container.setBackgroundColor(color);
    }

    //Alignmemnt of the card
    public void setAlignment(String value) {
        LayoutParams layoutParams = (LayoutParams) container.getLayoutParams();
        // Margins are in pixels: "left" gives 30 on the left and "right" gives 30 on the right,
        // with 15 elsewhere; any other value keeps the current margins.
        if ("left".equals(value)) {
            layoutParams.setMargins(30, 15, 15, 15);
        } else if ("right".equals(value)) {
            layoutParams.setMargins(15, 15, 30, 15);
        }
    }
}
