/*
 * Renders the event article list. getView inflates render_item_evenement rows and caches a
 * ViewHolder in each row's tag. It fills title, chapeau and date from the ArticleDto at that
 * position, loads the visual through a Picasso instance owned by this adapter, and colours the
 * panel by cycling through three colour resources. setArticles replaces the list and refreshes the
 * view; with no list the count is zero.
 */
package fr.taltanix.ola.android.activity.evenement;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.dto.evenement.ArticleDto;
import fr.taltanix.ola.android.utils.UrlBuilder;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ArticleListAdapter extends ArrayAdapter {

    /**
     * Rows cycle through these in order, one colour per position.
     */
    private static final int[] colors = new int[] {R.color.blueheader, R.color.custo_yellow, R.color.pink};
    private List<ArticleDto> articles;
    private Context context;

    protected final Picasso imageLoader;
    private final ExecutorService imageExecutor;

    /**
     * Delegates to getArticle, so items come from the articles field rather than from the base
     * ArrayAdapter's own storage.
     */
    public Object getItem(int i) {
        return getArticle(i);
    }

    public ArticleListAdapter(Context context){
        super(context, R.layout.render_item_actualite);
        this.context = context;

        // Each adapter builds its own loader with a five-thread pool. release() shuts down both the loader
        // and the pool, and the owning fragment calls release() from onDestroy.
        imageExecutor = Executors.newFixedThreadPool(5);
        imageLoader = new Picasso.Builder(context).executor(imageExecutor)
                .build();
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already holds its ViewHolder in the tag, so the findViewById lookups run
        // only when a row is first inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.render_item_evenement, parent, false);
            holder = new ViewHolder();
            holder.panel = convertView.findViewById(R.id.actuPanel);
            holder.image = (ImageView) convertView.findViewById(R.id.actuImage);
            holder.title = (TextView) convertView.findViewById(R.id.actuTitre);
            holder.chapeau = (TextView) convertView.findViewById(R.id.actuChapeau);
            holder.date = (TextView) convertView.findViewById(R.id.actuDate);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ArticleDto article = articles.get(i);
        // fit sizes the request to the ImageView, and centerInside keeps the whole image within
        // those bounds.
        imageLoader.load(UrlBuilder.buildUrl("/articles/" + article.getVisuel())).fit().centerInside().into(holder.image);

        holder.title.setText(article.getTitre());
        holder.chapeau.setText(article.getChapeau());

        holder.date.setText(article.getDateEvenement());
        // The position modulo three picks the colour: row 4 gives index 1, so custo_yellow.
        // getColor turns the resource id into a colour value.
        int colorId = context.getResources().getColor(colors[i % colors.length]);
        holder.panel.setBackgroundColor(colorId);
        return convertView;
    }

    class ViewHolder {
        View panel;
        ImageView image;
        TextView title, chapeau, date;
    }

    public void setArticles(List<ArticleDto> articles) {
        this.articles = articles;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return articles != null?articles.size():0;
    }

    public  ArticleDto getArticle(int position){
        return articles.get(position);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    public void release(){
        // Shuts down the loader before the pool it runs on.
        if(imageLoader != null){
            imageLoader.shutdown();
            imageExecutor.shutdown();
        }
    }
}
