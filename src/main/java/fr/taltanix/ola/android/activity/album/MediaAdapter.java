/*
 * Feeds album thumbnails to a grid: each cell is a square a third of the screen wide, with an
 * overlay and label for medias that are not validated, a source picto and a media-type icon.
 * Images go through a Picasso instance of its own with no memory cache, which release shuts down.
 * getValidMedias and getValidPosition let callers map the full list onto the list of validated
 * medias.
 */
package fr.taltanix.ola.android.activity.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Cache;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.utils.UrlBuilder;
import fr.taltanix.ola.android.dto.media.MediaDto;
import fr.taltanix.ola.android.dto.media.MediaType;

import java.util.ArrayList;
import java.util.List;

public class MediaAdapter extends ArrayAdapter {
    private final Context context;

    private final int thumbSize;
    private final int pictoSize;
    private final int sourceSize;

    private List<MediaDto> mediaList;
    private final Picasso imageLoader;

    @Override
    public Object getItem(int position) {
        return getMedia(position);
    }

    public MediaAdapter(Context context) {
        super(context, R.layout.render_media_album);
        this.context = context;

        // Sizes follow from the screen width: at 1080 pixels, thumbnails are 360, type icons 72
        // and source pictos 90 pixels square.
        this.thumbSize = (this.context.getResources().getDisplayMetrics().widthPixels / 3);
        this.pictoSize = (this.thumbSize / 5);
        this.sourceSize = (this.thumbSize / 4);

        this.imageLoader = new Picasso.Builder(this.context).memoryCache(Cache.NONE).build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A view with no tag has not been set up yet: its sizes are applied once and the holder is
        // stored in the tag for reuse.
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.render_media_album, null);
        }
        if (convertView.getTag() == null) {
            holder.preview = ((ImageView) convertView.findViewById(R.id.mediaPreview));
            holder.preview.getLayoutParams().height = thumbSize;
            holder.preview.getLayoutParams().width = thumbSize;
            holder.overlay =  convertView.findViewById(R.id.overlay);
            holder.overlay.getLayoutParams().height = thumbSize;
            holder.overlayText1 = ((TextView) convertView.findViewById(R.id.overlay_text_1));
            holder.overlayText2 = ((TextView) convertView.findViewById(R.id.overlay_text_2));
            holder.mediaTypeIcon = ((ImageView) convertView.findViewById(R.id.mediaType));
            holder.sourceIcon = ((ImageView) convertView.findViewById(R.id.mediaSource));

            convertView.setTag(holder);
        } else {
            holder = ((ViewHolder) convertView.getTag());
        }
        bindMedia(holder, this.mediaList.get(position));
        return convertView;
    }

    private void bindMedia(ViewHolder holder, MediaDto media) {
        if (MediaType.AUDIO.equals(media.getType())) {
            // Audio cells show a bundled placeholder instead of a preview.
            this.imageLoader.load(R.drawable.default_img_sound)
                    .resize(thumbSize, thumbSize).centerCrop().into(holder.preview);
        } else {
            // NO_CACHE and NO_STORE make Picasso neither read nor write its memory cache for
            // previews.
            this.imageLoader.load(getPreviewUrl(media)).resize(thumbSize, thumbSize).memoryPolicy(MemoryPolicy.NO_CACHE, new MemoryPolicy[]{
                    MemoryPolicy.NO_STORE
                    }).centerCrop().into(holder.preview);
        }

        // Validated medias hide the overlay; 4 is View.INVISIBLE, which keeps the overlay's space
        // in the layout.
        holder.overlay.setVisibility("true".equals(media.isValide()) ? 4 : View.VISIBLE);
        String pictoUrl = UrlBuilder.buildPictoUrl(media.getPictoJeu());
        // A null isValide gets the pending label and "false" the refused one; "true" sets no text,
        // as the overlay is hidden.
        if (media.isValide() == null) {
            holder.overlayText1.setText("En cours");
            holder.overlayText2.setText("de validation");
        } else if ("false".equals(media.isValide())) {
            holder.overlayText1.setText("Refus\u00e9e");
            holder.overlayText2.setText("");
        }
        this.imageLoader.load(pictoUrl).resize(sourceSize, sourceSize).centerInside()
                .into(holder.sourceIcon);

        this.imageLoader.load(media.getType().getPictoResId()).resize(pictoSize, pictoSize).centerInside()
                .into(holder.mediaTypeIcon);
    }

    public String getPreviewUrl(MediaDto media) {
        // Video previews are used as stored; other types are built through
        // UrlBuilder.buildMediaUrl.
        return MediaType.VIDEO.equals(media.getType()) ? media.getApercuImg() : UrlBuilder
                .buildMediaUrl(media.getApercuImg());
    }

    public void setMediaList(List<MediaDto> mediaList) {
        // Keeps the caller's list reference and refreshes the grid.
        this.mediaList = mediaList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Zero until the first setMediaList, so the grid can be shown before data arrives.
        return this.mediaList != null ? this.mediaList.size() : 0;
    }

    public MediaDto getMedia(int position) {
        return mediaList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0L;
    }

    /**
     * Keeps the original order and returns an ArrayList, which AlbumFragment relies on when
     * casting.
     */
    public List<MediaDto> getValidMedias() {
        List<MediaDto> validMedias = new ArrayList<MediaDto>();
        for (MediaDto media : mediaList) {
            if ("true".equals(media.isValide())) {
                validMedias.add(media);
            }
        }
        return validMedias;
    }

    /**
     * Counts the valid medias up to and including position, minus one. For validity [true, false,
     * true], position 2 gives 1 and position 1 gives 0, the index of the previous valid media; the
     * result is -1 if none is valid so far.
     */
    public int getValidPosition(int position) {
        int validPosition = -1;
        for (int i = 0; i <= position; i++) {
            validPosition =
                    "true".equals(this.mediaList.get(i).isValide()) ? validPosition + 1
                            : validPosition;
        }
        return validPosition;
    }

    public void release() {
        this.imageLoader.shutdown();
    }

    static class ViewHolder {
        ImageView preview;
        View overlay;
        TextView overlayText1;
        TextView overlayText2;
        ImageView mediaTypeIcon;
        ImageView sourceIcon;
    }
}
