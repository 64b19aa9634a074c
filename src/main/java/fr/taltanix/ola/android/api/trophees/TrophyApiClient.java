/*
 * Fetches trophy data through one RestTemplate configured in the constructor: the trophies the
 * user has won, and a map from String keys to TropheeDto lists. Both calls send a bodyless GET
 * that asks for JSON to baseUrl plus a fixed path. Each passes through the auth and logging
 * interceptors and is decoded into a concrete RestResponse subclass. A NestedRuntimeException is
 * rethrown unless a handler was stored through setRestErrorHandler; in that case the handler
 * receives it and the call returns null.
 */
package fr.taltanix.ola.android.api.trophees;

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
import fr.taltanix.ola.android.api.json.MapJsonConverter;
import fr.taltanix.ola.android.api.trophees.responses.TrophyMapResponse;
import fr.taltanix.ola.android.api.trophees.responses.WonTrophiesResponse;
import fr.taltanix.ola.android.dto.generic.RestResponse;
import fr.taltanix.ola.android.dto.trophees.TropheeDto;
import fr.taltanix.ola.android.dto.trophees.TropheesGagnesDto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class TrophyApiClient implements TrophyApi {
    private RestTemplate httpClient;
    private String baseUrl = "https://ws.app.example";
    private RestErrorHandler errorHandler;


    public TrophyApiClient(Context context) {
        this.httpClient = new RestTemplate();
        this.httpClient.getMessageConverters().clear();
        // MapJsonConverter replaces every default converter, so it alone reads both responses,
        // including the generic map payload of getTrophyMap.
        this.httpClient.getMessageConverters().add(new MapJsonConverter());
        this.httpClient.setInterceptors(new ArrayList<>());
        // Order matters: the auth interceptor runs before the logging one, which therefore sees
        // the request after auth has handled it.
        this.httpClient.getInterceptors().add(AuthInterceptorFactory.create(context));
        this.httpClient.getInterceptors().add(LoggingInterceptorFactory.create(context));
    }

    // Registers the handler that receives request failures instead of rethrowing them
    @Override
    public void setRestErrorHandler(RestErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    @Override
    public RestResponse<TropheesGagnesDto> getWonTrophies() {
        RestResponse<TropheesGagnesDto> restResponse;
        try {
            HttpHeaders requestHeaders = new HttpHeaders();
            requestHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<Object> httpRequest = new HttpEntity<>(requestHeaders);
            restResponse = httpClient.exchange(this.baseUrl.concat("/api/tropheesuser"),
                    HttpMethod.GET, httpRequest,
                    WonTrophiesResponse.class).getBody();
        } catch (NestedRuntimeException ex) {
            if (this.errorHandler != null) {
                this.errorHandler.onRestClientExceptionThrown(ex);
                // Once the handler has been notified the call yields null, so callers must check
                // the result before use.
                restResponse = null;
            } else {
                throw ex;
            }
        }
        return restResponse;
    }

    @Override
    public RestResponse<Map<String, List<TropheeDto>>> getTrophyMap() {
        RestResponse<Map<String, List<TropheeDto>>> restResponse;
        try {
            HttpHeaders requestHeaders = new HttpHeaders();
            requestHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<Object> httpRequest = new HttpEntity<>(requestHeaders);
            // Decoding into TrophyMapResponse rather than a parameterized type gives the converter
            // the concrete map-of-lists type to build.
            restResponse = httpClient.exchange(this.baseUrl.concat("/api/trophees"),
                    HttpMethod.GET, httpRequest,
                    TrophyMapResponse.class).getBody();
        } catch (NestedRuntimeException ex) {
            if (this.errorHandler != null) {
                this.errorHandler.onRestClientExceptionThrown(ex);
                restResponse = null;
            } else {
                throw ex;
            }
        }
        return restResponse;
    }

}
