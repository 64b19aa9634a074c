/*
 * One slot of a team composition, made of a bubble background, a jersey image, a player name and a
 * position label. The fragment constructor builds the view, fixes its PosteJoueur, and uses the
 * fragment as click handler when it implements View.OnClickListener. setJoueur then fills or
 * empties the slot and picks the bubble from the position and whether a player is present.
 */
package fr.taltanix.ola.android.components.equipe;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.components.transformation.DownScaleTransformation;
import fr.taltanix.ola.android.dto.equipe.JoueurEquipeDto;
import fr.taltanix.ola.android.utils.UrlBuilder;
import fr.taltanix.ola.android.image2.ImageSize;

public class JoueurEquipeView extends LinearLayout {

    private PosteJoueur poste;
    private int position;
    private JoueurEquipeDto joueur;
    private ImageView background;
    private ImageView photo;
    private TextView nomView;
    private TextView posteView;

    public JoueurEquipeView(Fragment fragment, PosteJoueur poste, int position) {
        // This delegates to the inflating constructor first, so the position label view exists
        // before its text is set below.
        this(fragment.getActivity(), null);
        this.poste = poste;
        this.posteView.setText(this.poste.getLibelle());
        this.position = position;
        this.setClickable(true);
        if (fragment instanceof View.OnClickListener) {
            this.setOnClickListener((View.OnClickListener) fragment);
        }
    }

    /**
     * A view built only through this constructor has a null poste, so setJoueur treats it as a
     * non-captain slot.
     */
    public JoueurEquipeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.render_equipe_joueur, this, true);
        this.background = (ImageView) view.findViewById(R.id.imageBackground);
        this.photo = (ImageView) view.findViewById(R.id.imageJoueur);
        this.nomView = (TextView) view.findViewById(R.id.nomJoueur);
        this.posteView = (TextView) view.findViewById(R.id.posteJoueur);
    }

    public void setJoueur(JoueurEquipeDto joueur) {
        this.joueur = joueur;
        if (joueur != null) {
            this.nomView.setText(joueur.getNom());
            // Only the captain slot gets the captain bubble; every other position, including a
            // null poste, gets the ordinary player bubble.
            if (PosteJoueur.CAPITAINE.equals(this.poste)) {
                this.background.setImageResource(R.drawable.composition_equipe_bulle_capitaine);
            } else {
                this.background.setImageResource(R.drawable.composition_equipe_bulle_joueur);
            }
            // The jersey is loaded from a URL built for the small size, bypasses the memory cache,
            // and is fitted inside the view bounds.
            if (joueur.getMaillot() != null) {
                //si un joueur possède une image
                Picasso.with(this.getContext())
                        .load(UrlBuilder.jerseyUrl(joueur.getMaillot(), ImageSize.SMALL))
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .fit()
                        .centerInside()
                        .transform(new DownScaleTransformation(0.7f))
                        .into(photo);
            } else {
                // Cancelling the pending request stops an earlier player's jersey from landing on
                // this view after it is cleared; resource 0 removes the image.
                Picasso.with(this.getContext()).cancelRequest(this.photo);
                this.photo.setImageResource(0);
            }
            this.posteView.setVisibility(VISIBLE);
        } else {
            // An empty slot shows the unknown bubble and hides the label with INVISIBLE rather
            // than GONE, so the slot keeps its size.
            this.background.setImageResource(R.drawable.composition_equipe_bulle_inconnue);
            this.photo.setImageResource(0);
            this.nomView.setText("");
            this.posteView.setVisibility(INVISIBLE);
        }
    }

    public JoueurEquipeDto getJoueur() {
        return this.joueur;
    }

}
