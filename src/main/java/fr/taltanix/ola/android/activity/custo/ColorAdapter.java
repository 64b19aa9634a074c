/*
 * Shows a fixed list of colour swatches in a RecyclerView and tracks one selected position. Each
 * row is an ImageView whose bitmap is drawn in code as a filled disc, and the selected row also
 * gets a white ring. A click on a different row moves the selection, which rebinds the old and new
 * rows, and then passes the colour to onColorClick, which subclasses override to react. Callers
 * can also move the selection with setSelectedPosition or replace the list with setColors.
 */
package fr.taltanix.ola.android.activity.custo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.Adapter;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import fr.taltanix.ola.android.R;

import java.util.Arrays;
import java.util.List;

public class ColorAdapter extends Adapter<ViewHolder> {

    /**
     * Starts at 0, so the first swatch is drawn as selected before any click.
     */
    private int selectedPosition;
    /**
     * Defaults to every CustoColor in declaration order; setColors replaces it.
     */
    private List<CustoColor> colors = Arrays.asList(CustoColor.values());
    private CustoColor selectedColor;
    private final Context context;

    public ColorAdapter(final Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return colors != null ? colors.size() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.render_custo, null);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Maps the clicked view back to its index through the RecyclerView that owns the
                // rows.
                final int clickPosition = ((RecyclerView) parent).getChildAdapterPosition(v);
                // A click on the swatch that is already selected does nothing, so onColorClick
                // fires only when the selection changes.
                if (selectedPosition != clickPosition) {
                    setSelectedPosition(clickPosition);
                    selectedColor = colors.get(clickPosition);
                    onColorClick(selectedColor);
                }
            }
        });
        return new ColorViewHolder(view);
    }

    /**
     * Hook called after a click changes the selection; the base version ignores it.
     */
    public void onColorClick(CustoColor selectedObj) {
        // no-op by default
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final CustoColor color = colors.get(position);
        final boolean selected = position == selectedPosition;
        final ImageView imageView = (ImageView) holder.itemView;
        // A new bitmap is drawn on every bind, so after notifyItemChanged the ring follows
        // selectedPosition.
        drawColorCircle(color, imageView, selected);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    public void setSelectedPosition(final int selectedPosition) {
        if (selectedPosition != this.selectedPosition) {
            // The old row is notified before the index moves and the new row after, so both rebind
            // with the right selected flag.
            notifyItemChanged(this.selectedPosition);
            this.selectedPosition = selectedPosition;
            this.selectedColor = colors.get(selectedPosition);
            notifyItemChanged(this.selectedPosition);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Worked sizes: a diameter of 200 puts the centre at 100, the translucent outer disc at radius
     * 80, the opaque inner disc at radius 70, and the selection ring at radius 90 with a 7-pixel
     * stroke.
     */
    public void drawColorCircle(final CustoColor customColor, final ImageView imageView, final boolean selected) {
        final int diameter = 200;
        final int radius = diameter / 2;
        final Bitmap bitmap = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        final int color = context.getResources().getColor(customColor.getColorResId());
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        // 255 * 0.7 is 178.5, which the cast cuts to alpha 178, so the outer disc shows as a
        // lighter rim around the opaque disc drawn over it.
        paint.setAlpha((int) (255 * 0.7));
        canvas.drawCircle(radius, radius, radius - 20, paint);
        paint.setAlpha(255);
        canvas.drawCircle(radius, radius, radius - 30, paint);
        if (selected) {
            final Paint selectedPaint = new Paint();
            selectedPaint.setColor(Color.WHITE);
            selectedPaint.setStyle(Paint.Style.STROKE);
            selectedPaint.setAntiAlias(true);
            selectedPaint.setStrokeWidth((float) 7.0);
            canvas.drawCircle(radius, radius, radius - 10, selectedPaint);
        }
        imageView.setImageBitmap(bitmap);
    }

    public void setColors(List<CustoColor> colors) {
        // The whole list is rebound, but selectedPosition stays the same index, so it may point at
        // a different colour in the new list.
        this.colors = colors;
        notifyDataSetChanged();
    }

    public List<CustoColor> getColors() {
        return colors;
    }

    class ColorViewHolder extends ViewHolder {

        public ColorViewHolder(View itemView) {
            super(itemView);
        }

    }

}
