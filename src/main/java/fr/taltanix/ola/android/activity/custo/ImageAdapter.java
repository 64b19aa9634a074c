/*
 * Lists items of any type as images in a RecyclerView and tracks one selected index. Subclasses
 * turn each item into a Picasso request, which is resized into the row's ImageView; the selected
 * row is drawn opaque and the others dimmed. A click on a different row moves the selection,
 * rebinds the old and new rows, and then calls onItemSelected, while setSelectedItem and
 * setSelectedPosition move it from code. The list stays null, and the count 0, until setItems is
 * called.
 */
package fr.taltanix.ola.android.activity.custo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.Adapter;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import fr.taltanix.ola.android.R;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Horizontal image picker. Subclasses build the request for each item and receive user clicks.
 * Each instance builds its own Picasso with a 4-thread pool, and release() is called from
 * CustoActivity.finish.
 */
public abstract class ImageAdapter<T> extends Adapter<ViewHolder> {

    private List<T> items;
    private final Picasso picasso;
    private final ExecutorService imageExecutor;
    /**
     * Starts at 0, so the first row is drawn as selected until a selection is made.
     */
    private int selectedIndex;
    private T selectedItem;

    public ImageAdapter(Context context) {
        // Picasso runs its loads on this pool; release shuts both down.
        imageExecutor = Executors.newFixedThreadPool(4);
        picasso = new Picasso.Builder(context).
                executor(imageExecutor).
                build();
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
                final int clickPosition = ((RecyclerView) parent).getChildAdapterPosition(v);
                // A click on the row that is already selected is ignored, so onItemSelected fires
                // only when the selection changes.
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
        final RequestCreator request = buildRequest(picasso, item);
        final ImageView imageView = (ImageView) holder.itemView;
        // The selected row is fully opaque; the others are drawn at alpha 100 out of 255.
        imageView.setImageAlpha(selected ? 255 : 100);
        // Each image is scaled to fit inside 200 by 200 pixels, keeping its aspect ratio.
        request.resize(200, 200).centerInside().into(imageView);
    }

    @SuppressWarnings("ConstantConditions")
    public abstract RequestCreator buildRequest(Picasso picasso, T obj);

    @Override
    public long getItemId(final int position) {
        return position;
    }

    public void setItems(final List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    // falls back to the first item when the given one is not in the list
    public void setSelectedItem(final T selectedItem) {
        // This check compares references, while indexOf below matches with equals.
        if (selectedItem != this.selectedItem) {
            notifyItemChanged(selectedIndex);
            this.selectedIndex = items.indexOf(selectedItem);
            if (this.selectedIndex < 0) {
                selectedIndex = 0;
                // This fallback needs a non-empty list.
                this.selectedItem = items.get(0);
            } else {
                this.selectedItem = selectedItem;
            }
            notifyItemChanged(selectedIndex);
        }
    }

    public int getSelectedPosition() {
        return selectedIndex;
    }

    public void setSelectedPosition(final int selectedPosition) {
        if (selectedPosition != this.selectedIndex) {
            notifyItemChanged(selectedIndex);
            this.selectedIndex = selectedPosition;
            this.selectedItem = items.get(selectedPosition);
            notifyItemChanged(selectedIndex);
        }
    }

    public T getSelectedItem() {
        // Reads the current list at the stored index, so after setItems it returns whatever now
        // sits at that index.
        return items.get(selectedIndex);
    }

    public void release() {
        picasso.shutdown();
        imageExecutor.shutdown();
    }

    class ImageViewHolder extends ViewHolder {

        public ImageViewHolder(final View itemView) {
            super(itemView);
        }

    }

}
