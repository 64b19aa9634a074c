/*
 * Fetches the media album list through the gallery service, using the shared cache manager under
 * the key "albums", and lets callers drop that entry. init() must run after service is set, so
 * that the list type exists and the error handler is installed.
 */
package fr.taltanix.ola.android.cache2;

import android.util.Log;

import com.google.gson.reflect.TypeToken;

import fr.taltanix.ola.android.dto.generic.RestResponse;
import fr.taltanix.ola.android.dto.media.MediaDto;

import fr.taltanix.ola.android.gallery.GalleryService;
import fr.taltanix.ola.android.api.error.ApiErrorHandler;
import fr.taltanix.ola.android.cache.CacheManager;
import fr.taltanix.ola.android.cache.MemCacheManager;
import fr.taltanix.ola.android.cache.callback.RequestCallback;
import fr.taltanix.ola.android.request.CacheableRequest;

import java.lang.reflect.Type;
import java.util.List;

import org.springframework.core.NestedRuntimeException;

public class AlbumsCache {

    protected GalleryService service;

    CacheManager cache;

    /**
     * Stays null until init() runs; List<MediaDto>.class cannot be written, hence the TypeToken.
     */
    private Type albumsType;

    public void init() {
        albumsType = new TypeToken<List<MediaDto>>() {}.getType();

        service.setRestErrorHandler(new ApiErrorHandler() {
            @Override
            protected void handleError(NestedRuntimeException e) {
                Log.e("REST", e.getMessage());
            }
        });
    }

    public void getAlbums(final RequestCallback<List<MediaDto>> callback) {
        // Uses the four-argument constructor, with an extra true flag that the other list requests
        // here do not pass; the key matches the one clearAlbums removes.
        CacheableRequest<List<MediaDto>> req = new CacheableRequest<List<MediaDto>>(albumsType, 60, true, "albums") {
            @Override
            public RestResponse<List<MediaDto>> call() {
                return service.getMedia();
            }
        };
        cache.fetch(callback, req);
    }

    public void clearAlbums() {
        // Must stay equal to the key given in getAlbums, or the cached album list would not be
        // removed.
        cache.removeCache("albums");
    }

}
