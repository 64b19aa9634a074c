/*
 * Fetches the gallery media list through a RestTemplate that the constructor configures once, with
 * a single JSON converter and the auth and logging interceptors. getMedia sends a GET with a JSON
 * Accept header to baseUrl plus the gallery path and returns the deserialized body. The handler
 * set through setRestErrorHandler decides whether a failed request throws or yields null.
 */
package fr.taltanix.ola.android.gallery;

import org.androidannotations.api.rest.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.web.client.RestTemplate;

import android.content.Context;

import fr.taltanix.ola.android.api.interceptor.AuthInterceptorFactory;
import fr.taltanix.ola.android.api.interceptor.LoggingInterceptorFactory;
import fr.taltanix.ola.android.api.json.JsonConverter;
import fr.taltanix.ola.android.dto.generic.RestResponse;
import fr.taltanix.ola.android.dto.media.MediaDto;
import fr.taltanix.ola.android.gallery.response.MediaListResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GalleryServiceImpl implements GalleryService {

    /**
     * Stays null unless setRestErrorHandler is called; getMedia reads it only when a request
     * fails.
     */
    private RestErrorHandler errorHandler;
    private RestTemplate client;
    private String baseUrl = "https://ws.service.example";

    /**
     * The contents of getMessageConverters() are replaced by a single JsonConverter, and then the auth and logging
     * interceptors are added in that order.
     */
    public GalleryServiceImpl(Context context) {

        client = new RestTemplate();
        client.getMessageConverters().clear();
        client.getMessageConverters().add(new JsonConverter());
        client.setInterceptors(new ArrayList());
        // Spring applies interceptors in list order, so logging runs after auth for each request.
        client.getInterceptors().add(AuthInterceptorFactory.create(context));
        client.getInterceptors().add(LoggingInterceptorFactory.create(context));
    }

    @Override
    public void setRestErrorHandler(RestErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    @Override
    public RestResponse<List<MediaDto>> getMedia() {
        RestResponse<List<MediaDto>> body = null;

        try {
            HttpHeaders config = new HttpHeaders();
            config.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            // The entity holds headers only, so the GET carries no body.
            HttpEntity entity = new HttpEntity(config);
            // MediaListResponse gives exchange a concrete Class for the generic return type; a
            // null result from getBody() is passed through unchanged.
            body = client.exchange(baseUrl + "/api/gallery", HttpMethod.GET, entity, MediaListResponse.class).getBody();

        } catch (NestedRuntimeException e) {
            // Without a handler the exception is rethrown. Otherwise it goes to onRestClientExceptionThrown(e) and null is
            // returned.
            if (errorHandler == null) {
                throw e;
            } else {
                errorHandler.onRestClientExceptionThrown(e);
            }
        }

        return body;
    }
}
