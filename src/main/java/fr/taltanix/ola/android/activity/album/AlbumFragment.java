/*
 * Hosts a grid of album medias whose setup runs in setMenuVisibility, when the fragment is made
 * visible, rather than at view creation. Each setup builds a new MediaAdapter, clears the
 * AlbumsCache and requests the albums, whose result reaches the adapter through updateMedias. Only
 * validated medias open: videos in an external viewer, other types in AlbumImageActivity_, which
 * receives only the valid medias.
 */
package fr.taltanix.ola.android.activity.album;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import fr.taltanix.ola.android.activity.base.ScrollSyncFragment;
import fr.taltanix.ola.android.cache.callback.RequestCallback;
import fr.taltanix.ola.android.cache2.AlbumsCache;
import fr.taltanix.ola.android.components.commons.layout.ExpandableHeightGridView;
import fr.taltanix.ola.android.utils.MessageHelper;
import fr.taltanix.ola.android.dto.media.MediaDto;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of album media that loads when a grid view first becomes visible, rather than when it is
 * created.
 */
public class AlbumFragment extends ScrollSyncFragment {

    /**
     * These three are assigned by AlbumFragmentBinder: mediaRepository and session in onCreate,
     * gridView once the view exists.
     */
    AlbumsCache mediaRepository;

    MessageHelper session;

    ExpandableHeightGridView gridView;

    MediaAdapter adapter;

    @Override
    public void setMenuVisibility(final boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Setup runs again when a recreated grid view has no adapter, with a fresh adapter: the
        // previous one may have been released in onDestroy. gridView must already be bound when
        // this is first called with true.
        if(menuVisible && (adapter == null || (gridView != null && gridView.getAdapter() == null))) {
            if (adapter != null) {
                adapter.release();
            }
            adapter = new MediaAdapter(getActivity());
            gridView.setAdapter(adapter);
            mediaRepository.clearAlbums();
            mediaRepository.getAlbums(new RequestCallback<List<MediaDto>>() {
                @Override
                public void onSuccess(List<MediaDto> medias) {
                    updateMedias(medias);
                }
            });
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position,
                        long l) {
                    MediaDto media = adapter.getMedia(position);
                    // isValide holds a string: only "true" opens the media, while null and "false"
                    // items ignore the click.
                    if ("true".equals(media.isValide()))
                    {
                        switch (media.getType())
                        {
                            case VIDEO:
                                Intent intent =
                                        new Intent(Intent.ACTION_VIEW, Uri.parse(media.getUrl()));
                                startActivity(intent);
                                break;
                            default:
                                // The image activity's list holds only valid medias, so the grid
                                // position is translated: with validity [true, false, true], grid
                                // position 2 opens index 1.
                                AlbumImageActivity_.newBuilder(AlbumFragment.this)
                                .setMedias((ArrayList<MediaDto>)adapter.getValidMedias())
                                        .setCurrentPosition(adapter
                                                .getValidPosition(position))
                                        .start();

                        }

                    }
                }
            });
            gridView.setExpanded(true);
        }
    }

    public void updateMedias(List<MediaDto> medias) {
        adapter.setMediaList(medias);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter exists only once setup has run, so it may still be null here.
        if (adapter != null) {
            adapter.release();
        }
    }
}
