/*
 * A list adapter for news summaries that keeps its own item list instead of ArrayAdapter's
 * storage. setItems replaces the list and refreshes the view, and getCount and getItem read that
 * list. getView recycles rows through a view holder and loads each image through the shared
 * Picasso instance. It then fills the title, chapeau and date and tints the row panel from a
 * four-color palette.
 */
package fr.taltanix.ola.android.activity.actualites;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.dto.actualites.ActuDescDto;
import fr.taltanix.ola.android.utils.UrlBuilder;
import fr.taltanix.ola.android.date.DateUtils2;

import java.util.List;

public class ActualitesAdapter extends ArrayAdapter {

    private Context context;
    private List<ActuDescDto> items;
    protected final Picasso imageLoader;
    private static final int[] ITEM_COLORS = new int[]{
            R.color.actualites_item1,
            R.color.actualites_item2,
            R.color.actualites_item3,
            R.color.actualites_item4
    };


    @Override
    public Object getItem(int position) {
        // Routed to items so that AdapterView.getItemAtPosition, used by the list's click handler,
        // returns the ActuDescDto.
        return getItemAt(position);
    }

    public ActualitesAdapter(Context context) {
        // getView inflates each row itself, and the counts and items come from the items field
        // rather than from ArrayAdapter's storage.
        super(context, R.layout.render_item_actualite);

        this.context = context;
        // All adapters share the app-wide image loader, so no thread pool is left per adapter.
        this.imageLoader = Picasso.with(context);
    }

    /**
     * Stored in each row's tag, so a recycled row reuses its child views without looking them up
     * again.
     */
    static class ItemViewHolder {
        View panel;
        ImageView image;
        TextView title;
        TextView chapeau;
        TextView date;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder itemViewHolder;
        if (convertView==null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.render_item_actualite, parent, false);
            itemViewHolder = new ItemViewHolder();
            itemViewHolder.panel = convertView.findViewById(R.id.actuPanel);
            itemViewHolder.image = (ImageView) convertView.findViewById(R.id.actuImage);
            itemViewHolder.title = (TextView) convertView.findViewById(R.id.actuTitre);
            itemViewHolder.chapeau = (TextView) convertView.findViewById(R.id.actuChapeau);
            itemViewHolder.date = (TextView) convertView.findViewById(R.id.actuDate);
            convertView.setTag(itemViewHolder);
        }else{
            itemViewHolder = (ItemViewHolder) convertView.getTag();
        }

        // getView is only asked for positions below getCount, so items is non-null here.
        ActuDescDto item = items.get(position);

        String imageUrl = UrlBuilder.newsUrl(item.getImage());
        // Picasso cancels the earlier request on a reused ImageView when a new one targets it, so
        // a recycled row does not end up with the previous item's image.
        imageLoader.load(imageUrl)
                .fit()
                .centerInside()
                .into(itemViewHolder.image);
        itemViewHolder.title.setText(item.getTitre());
        itemViewHolder.chapeau.setText(item.getChapeau());
        itemViewHolder.date.setText("Le " + DateUtils2.formatDateLong(item.getDateCreation()));

        // Background colors cycle through the palette
        int indexColor = position % ITEM_COLORS.length;
        // Example: position 5 gives 5 % 4 = 1, the second color; positions 0, 4 and 8 share the
        // first.
        int resourceColor = ITEM_COLORS[indexColor];
        int color = context.getResources().getColor(resourceColor);
        itemViewHolder.panel.setBackgroundColor(color);

        return convertView;
    }

    public void setItems(List<ActuDescDto> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Items is null before the first setItems, which counts as an empty list.
        return this.items!=null?this.items.size():0;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so click handling has to use the position or the item, not the
        // id.
        return 0;
    }

    /**
     * Fails if items is null or the position is out of range, so callers pass positions taken from
     * the list.
     */
    public ActuDescDto getItemAt(int position) {
        return items.get(position);
    }
}
