/*
 * Builds cacheable REST requests for the news list, news details, events and event media, and
 * gives each one, with the caller's callback, to the shared cache manager. Each fetch method wraps
 * a single service call in an anonymous CacheableRequest whose call() the cache manager can invoke
 * later. The service and cache fields must be set, and init() run, before any fetch, because
 * init() builds the Gson list types the requests use and installs the REST error handler on the
 * service.
 */
package fr.taltanix.ola.android.cache2;

import android.util.Log;

import com.google.gson.reflect.TypeToken;

import fr.taltanix.ola.android.dto.actualites.ActuDescDto;
import fr.taltanix.ola.android.dto.actualites.DetailsActualiteDto;
import fr.taltanix.ola.android.dto.evenement.ArticleDetailDto;
import fr.taltanix.ola.android.dto.evenement.EvenementDto;
import fr.taltanix.ola.android.dto.generic.RestResponse;
import fr.taltanix.ola.android.dto.media.MediaDto;

import fr.taltanix.ola.android.news.NewsService;
import fr.taltanix.ola.android.api.error.ApiErrorHandler;
import fr.taltanix.ola.android.cache.CacheManager;
import fr.taltanix.ola.android.cache.callback.RequestCallback;
import fr.taltanix.ola.android.request.CacheableRequest;

import java.lang.reflect.Type;
import java.util.List;

import org.springframework.core.NestedRuntimeException;

public class ActualitesCache {

    /**
     * Set by the subclass before init(), which dereferences it; each request's call() also reads
     * it when the cache manager runs the request.
     */
    protected NewsService service;

    CacheManager cache;

    /**
     * Gson needs a Type token for a generic list because List<ActuDescDto>.class cannot be
     * written; it stays null until init() runs.
     */
    private Type actuListType;
    private Type mediaListType;

    public void init() {
        actuListType = new TypeToken<List<ActuDescDto>>() {}.getType();
        mediaListType = new TypeToken<List<MediaDto>>() {}.getType();

        // The handler overrides handleError to log the exception message under the tag "REST".
        service.setRestErrorHandler(new ApiErrorHandler() {
            @Override
            protected void handleError(NestedRuntimeException e) {
                Log.e("REST", e.getMessage());
            }
        });
    }

    public void getActualites(final RequestCallback<List<ActuDescDto>> callback) {
        // The key string is fixed, so every caller of the news list shares one cache entry.
        CacheableRequest<List<ActuDescDto>> req = new CacheableRequest<List<ActuDescDto>>(actuListType, 1, "actualites") {
            @Override
            public RestResponse<List<ActuDescDto>> call() {
                return service.getActualites();
            }
        };
        cache.fetch(callback, req);
    }

    public void getActualiteDetails(final int id, final RequestCallback<DetailsActualiteDto> callback) {
        // The id is appended to the key so each item gets its own entry; for example, id 42 gives
        // "detActualite42".
        CacheableRequest<DetailsActualiteDto> req = new CacheableRequest<DetailsActualiteDto>(DetailsActualiteDto.class, 1,
                "detActualite" + id) {
            @Override
            public RestResponse<DetailsActualiteDto> call() {
                return service.getActualiteDetails(id);
            }
        };
        cache.fetch(callback, req);
    }

    public void getEvenement(final String id, final RequestCallback<EvenementDto> callback) {
        // Here the id is a String, unlike the int ids of the other methods; it is concatenated the
        // same way, so id "7" gives "evenement7".
        CacheableRequest<EvenementDto> req = new CacheableRequest<EvenementDto>(EvenementDto.class, 1, "evenement" + id) {
            @Override
            public RestResponse<EvenementDto> call() {
                return service.getEvenement(id);
            }
        };
        cache.fetch(callback, req);
    }

    public void getEvenementMedia(final int id, final RequestCallback<ArticleDetailDto> callback) {
        // The request calls getArticleDetail rather than an event method, under keys such as
        // "evenementMedia3" for id 3.
        CacheableRequest<ArticleDetailDto> req = new CacheableRequest<ArticleDetailDto>(ArticleDetailDto.class, 1, "evenementMedia" + id) {
            @Override
            public RestResponse<ArticleDetailDto> call() {
                return service.getArticleDetail(id);
            }
        };
        cache.fetch(callback, req);
    }

}
