/*
 * Generic list adapter that recycles rows by storing a subclass-built holder in each inflated
 * view's tag and calling bindViewHolder for every position shown. setItems passes the incoming
 * list through the subclass's transformItems, stores the result and notifies the list. Each
 * adapter builds its own Picasso instance on a five-thread pool, which shutdownImageLoader stops.
 */
package fr.taltanix.ola.android.activity.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Adaptateur faisant le boiler plate pour les viewholders
 * T : Objet transmis
 * V : ViewHolder
 */
public abstract class BaseViewHolderAdapter<T, V> extends BaseAdapter {

    /**
     * Null until setItems runs: getCount then reports 0, while getItem needs setItems to have been
     * called first.
     */
    private List<T> items;

    public Context context;
    protected final Picasso imageLoader;
    private final ExecutorService imageExecutor;


    public BaseViewHolderAdapter(Context context) {
        this.context = context;
        // A separate pool per adapter instance; its threads stay alive until shutdownImageLoader
        // is called.
        imageExecutor = Executors.newFixedThreadPool(5);
        imageLoader = new Picasso.Builder(context)
                .executor(imageExecutor)
                .build();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id points at a different item after setItems changes the
        // list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // Inflating with a null parent ignores the layout params of the row layout's root; the
            // holder is created only here, once per new row.
            convertView = LayoutInflater.from(context).inflate(getLayoutResId(), null);
            V viewHolder = createViewHolder(convertView);
            convertView.setTag(viewHolder);

        }

        // Unchecked cast that relies on every convertView having been inflated and tagged by this
        // adapter.
        final V viewHolder = (V) convertView.getTag();
        final T item = items.get(position);
        bindViewHolder(viewHolder, item);

        return convertView;
    }

    public void setItems(final List<T> originalList) {
        // Whatever transformItems returns is stored as is; returning null leaves the adapter
        // reporting zero rows.
        final List<T> transformed = transformItems(originalList);

        items = transformed;

        notifyDataSetChanged();
    }

    public void shutdownImageLoader() {
        imageLoader.shutdown();
        imageExecutor.shutdown();
    }


    public abstract int getLayoutResId();

    protected abstract List<T> transformItems(List<T> originalList);

    public abstract void bindViewHolder(V holder, T value);

    public abstract V createViewHolder(View view);
}
