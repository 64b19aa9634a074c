/*
 * Shows a player ranking as list rows: each row gets rank, name, points and an avatar loaded
 * through the inherited imageLoader, plus a highlighted line when its rank equals the logged-in
 * profile's rank. Before display, transformItems puts a row built from the profile at the head of
 * the list when the profile's rank is not among the first six entries. Both the insertion and the
 * highlight depend on setProfile having been called first; with a null profile the list is shown
 * unchanged and no row is highlighted.
 */
package fr.taltanix.ola.android.activity.classement;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.activity.base.BaseViewHolderAdapter;
import fr.taltanix.ola.android.dto.classement.ClassementDto;
import fr.taltanix.ola.android.dto.profile.ProfileSimpleDto;
import fr.taltanix.ola.android.utils.UrlBuilder;
import fr.taltanix.ola.android.image2.ImageSize;

import java.util.List;

public class ClassementAdapter extends BaseViewHolderAdapter {

    /**
     * Null until setProfile runs; isCurrentPlayer and transformItems both skip their work while it
     * is null.
     */
    protected ProfileSimpleDto profile;

    public ClassementAdapter(Context context) {
        super(context);
    }

    // Layout Id Configuration

    @Override
    public int getLayoutResId() {
        return R.layout.render_classement_list_item_joueurs;
    }

    // UI Bindings, inflate and bind data

    @Override
    public Object createViewHolder(View view) {
        return buildHolder(view);
    }

    @Override
    public void bindViewHolder(Object o, Object p) {
        // The casts assume the holder came from createViewHolder and every item is a
        // ClassementDto; anything else throws ClassCastException.
        bindData((ClassementViewHolder) o, (ClassementDto) p);
    }

    public ClassementViewHolder buildHolder(View rowView) {
        // create the view holder ...
        ClassementViewHolder holder = new ClassementViewHolder();
        // ... with the views of the list item
        holder.rankText = (TextView) rowView.findViewById(R.id.classement);
        holder.nameText = (TextView) rowView.findViewById(R.id.classement_nom);
        holder.pointsText = (TextView) rowView.findViewById(R.id.classement_point);
        holder.avatarImage = (ImageView) rowView.findViewById(R.id.classement_image);
        holder.lineView = rowView.findViewById(R.id.classement_line);

        return holder;
    }

    public void bindData(ClassementViewHolder holder, ClassementDto item) {

        // display item data
        holder.rankText.setText(item.getClassement());
        holder.nameText.setText(item.getNom());
        holder.pointsText.setText(item.getPoint());

        // The stored image path is joined with the small size variant, so avatars are always
        // requested at small size.
        final String completeUrl = UrlBuilder.joinUrl(item.getImage(), ImageSize.SMALL);
        imageLoader.load(completeUrl).fit().centerInside().into(holder.avatarImage);

        // Resource 0 clears the background; it is set in both cases because rows are recycled, and
        // a reused row would otherwise keep the previous player's highlight.
        holder.lineView.setBackgroundResource(isCurrentPlayer(item) ? R.color.blueheader : 0);
    }

    private boolean isCurrentPlayer(ClassementDto item) {
        // The current player is matched by equal ranking value, not by identity, so any row with
        // the same rank is highlighted; getClassement() must be non-null on every item.
        return profile != null && item.getClassement().equals(profile.getClassement());
    }

    /**
     * ViewHolder pattern: improves performances.
     * Stores the references of the view from the list item.
     */
    class ClassementViewHolder {
        TextView rankText;
        TextView nameText;
        TextView pointsText;
        ImageView avatarImage;
        View lineView;
    }

    @Override
    protected List transformItems(List items) {
        // The list passed in is changed in place, so it must support add(int, E).
        if (profile != null && !containsCurrentPlayer(items)){
            // il faut afficher sur la 1ere ligne les info du joueur connecté
            ClassementDto dto = new ClassementDto();
            dto.setImage(profile.getMaillot());
            dto.setNom(profile.getUserName());
            dto.setClassement(profile.getClassement());
            // Only this inserted row gets the " pts" suffix, e.g. 120 points becomes "120 pts";
            // other rows display getPoint() unchanged.
            dto.setPoint(profile.getPoint()+" pts");

            items.add(0, dto);
        }
        return items;
    }

    public void setProfile(ProfileSimpleDto profile) {
        this.profile = profile;
    }

    private boolean containsCurrentPlayer(List<ClassementDto> items){
        // le classement contient déjà la première ligne, pas besoin d'inserer les info
        // du current player en tête
        if (!items.isEmpty()) {
            // Only the first six entries count: with the profile's rank at index 6 or beyond, the
            // method returns false and the profile row is still inserted at the head.
            for (int index = 0; index < 6 && index < items.size(); index++) {
                if (items.get(index).getClassement().equals(profile.getClassement())) {
                    return true;
                }
            }
        }
        return false;
    }
}
