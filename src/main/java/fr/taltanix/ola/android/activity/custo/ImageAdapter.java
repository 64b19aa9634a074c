package fr.taltanix.ola.android.activity.custo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.Adapter;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.c.b.v;
import com.c.b.z;

import fr.taltanix.ola.android.R;

import java.util.List;
import java.util.concurrent.Executors;

/**
 * Horizontal image picker. Subclasses build the request for each item and receive user clicks.
 * Each instance builds its own v with a 4-thread pool, and release() is called from
 * CustoActivity.finish.
 */
public abstract class ImageAdapter<T> extends Adapter<ViewHolder> {

    /**
     * Null until setItems, and getItemCount reports 0 until then.
     */
    private List<T> items;
    private final v picasso;
    private int selectedIndex;
    private T selectedItem;

    public ImageAdapter(Context context) {
        picasso = new v.a_2(context).
                a(Executors.newFixedThreadPool(4)).
                a();
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.render_custo, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final int clickPosition = ((RecyclerView) parent).c(v);
                if (selectedIndex != clickPosition) {
                    setSelectedPosition(clickPosition);
                    selectedItem = items.get(clickPosition);
                    onItemSelected(selectedItem);
                }
            }
        });
        return new ImageViewHolder(view);
    }

    public abstract void onItemSelected(T selectedObj);

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final T item = items.get(position);
        final boolean selected = position == selectedIndex;
        final z request = buildRequest(picasso, item);
        final ImageView imageView = (ImageView) holder.itemView;
        // Selected item is fully opaque, others are drawn at alpha 100 of 255.
        imageView.setImageAlpha(selected ? 255 : 100);
        request.a(200, 200).d().a(imageView);
    }

    @SuppressWarnings("ConstantConditions")
    public abstract z buildRequest(v picasso, T obj);

    @Override
    public long getItemId(final int position) {
        return position;
    }

    public void setItems(final List<T> items) {
        this.items = items;
        c();
    }

    // falls back to the first item when the given one is not in the list
    public void setSelectedItem(final T selectedItem) {
        // This check compares by reference, while indexOf matches with equals. The fallback needs
        // a non-empty list, because get(0) throws otherwise.
        if (selectedItem != this.selectedItem) {
            c(selectedIndex);
            this.selectedIndex = items.indexOf(selectedItem);
            if (this.selectedIndex < 0) {
                selectedIndex = 0;
                this.selectedItem = items.get(0);
            } else {
                this.selectedItem = selectedItem;
            }
            c(selectedIndex);
        }
    }

    public int getSelectedPosition() {
        return selectedIndex;
    }

    /**
     * Unlike a click, this never calls onItemSelected.
     */
    public void setSelectedPosition(final int selectedPosition) {
        if (selectedPosition != this.selectedIndex) {
            c(selectedIndex);
            this.selectedIndex = selectedPosition;
            this.selectedItem = items.get(selectedPosition);
            c(selectedIndex);
        }
    }

    public T getSelectedItem() {
        // Reads the list at selectedIndex rather than the field, so it throws while items is null
        // or empty.
        return items.get(selectedIndex);
    }

    public void release() {
        picasso.a();
    }

    class ImageViewHolder extends ViewHolder {

        public ImageViewHolder(final View itemView) {
            super(itemView);
        }

    }

}
