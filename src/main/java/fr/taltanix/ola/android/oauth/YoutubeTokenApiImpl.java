/*
 * Implements YoutubeTokenApi over a Spring RestTemplate. The constructor gives it a single JSON
 * converter and two interceptors, auth then logging, built from factories with the given Context.
 * getYoutubeToken sends a GET that accepts JSON and returns the deserialised body. A
 * NestedRuntimeException is rethrown when no error handler was set; otherwise the handler is
 * notified and null is returned.
 */
package fr.taltanix.ola.android.oauth;

import android.content.Context;

import fr.taltanix.ola.android.api.interceptor.AuthInterceptorFactory;
import fr.taltanix.ola.android.api.interceptor.LoggingInterceptorFactory;
import fr.taltanix.ola.android.api.json.JsonConverter;
import fr.taltanix.ola.android.dto.generic.RestResponse;
import fr.taltanix.ola.android.api.k.responses.CoreResponse;

import java.util.ArrayList;
import java.util.Collections;

import org.androidannotations.api.rest.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.web.client.RestTemplate;

public final class YoutubeTokenApiImpl implements YoutubeTokenApi {
    private String baseUrl = "https://ws.gameportal.example";

    private RestTemplate restClient;

    private RestErrorHandler errorListener;

    public YoutubeTokenApiImpl(Context context) {
        restClient = new RestTemplate();

        // Clearing first leaves JsonConverter as the only converter, so every body is read and
        // written through it.
        restClient.getMessageConverters().clear();
        restClient.getMessageConverters().add(new JsonConverter());
        // Interceptors run in list order, so the auth interceptor handles each request before the
        // logging one.
        restClient.setInterceptors(new ArrayList<>());
        restClient.getInterceptors().add(AuthInterceptorFactory.create(context));
        restClient.getInterceptors().add(LoggingInterceptorFactory.create(context));
    }

    @Override
    public void setRestErrorHandler(RestErrorHandler listener) {
        errorListener = listener;
    }

    @Override
    public RestResponse<OauthAccessToken> getYoutubeToken() {
        RestResponse<OauthAccessToken> response = null;
        try {
            HttpHeaders headers = new HttpHeaders();
            headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<Void> request = new HttpEntity<Void>(headers);
            // The body is read as CoreResponse and returned through the
            // RestResponse<OauthAccessToken> signature.
            response = restClient.exchange(baseUrl.concat("/api/tokenyoutube"), HttpMethod.GET, request, CoreResponse.class).getBody();
        } catch (NestedRuntimeException serviceException) {
            if(errorListener == null){
                throw serviceException;
            } else {
                errorListener.onRestClientExceptionThrown(serviceException);
            }
        }
        // Null when a handler absorbed the exception or when the response had no body.
        return response;
    }
}
