package fr.taltanix.ola.android.api.trophees;

import a.a.a.b.c;
import a.b.c.f;
import a.b.c.j;
import a.b.e.a.k;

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

/**
 * Same request and failure pattern as the other clients. Only the converter differs, so
 * getTrophyMap can yield a Map payload.
 */
public final class TrophyApiClient implements TrophyApi {
    private k httpClient;
    private String baseUrl = "https://ws.app.example";
    private c errorHandler;


    public TrophyApiClient(Context context) {
        this.httpClient = new k();
        this.httpClient.c().clear();
        // MapJsonConverter replaces JsonConverter here and is the only entry after the clear, so
        // both methods of this client go through it.
        this.httpClient.c().add(new MapJsonConverter());
        this.httpClient.a(new ArrayList<>());
        this.httpClient.b().add(AuthInterceptorFactory.create(context));
        this.httpClient.b().add(LoggingInterceptorFactory.create(context));
    }

    // Registers the handler that receives request failures instead of rethrowing them
    @Override
    public void a(c errorHandler) {
        this.errorHandler = errorHandler;
    }

    @Override
    public RestResponse<TropheesGagnesDto> getWonTrophies() {
        RestResponse<TropheesGagnesDto> restResponse;
        try {
            a.b.c.c requestHeaders = new a.b.c.c();
            requestHeaders.a(Collections.singletonList(j.c("application/json")));
            a.b.c.b_2<Object> httpRequest = new a.b.c.b_2<>(requestHeaders);
            restResponse = httpClient.a(this.baseUrl.concat("/api/tropheesuser"),
                    f.GET, httpRequest,
                    WonTrophiesResponse.class).b();
        } catch (a.b.b.b_2 ex) {
            // With a handler registered, the exception goes to it and null is returned; otherwise
            // it is rethrown unchanged.
            if (this.errorHandler != null) {
                this.errorHandler.b(ex);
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
            a.b.c.c requestHeaders = new a.b.c.c();
            requestHeaders.a(Collections.singletonList(j.c("application/json")));
            a.b.c.b_2<Object> httpRequest = new a.b.c.b_2<>(requestHeaders);
            // TrophyMapResponse carries the Map<String, List<TropheeDto>> type argument, which a
            // plain class literal would lose to erasure.
            restResponse = httpClient.a(this.baseUrl.concat("/api/trophees"),
                    f.GET, httpRequest,
                    TrophyMapResponse.class).b();
        } catch (a.b.b.b_2 ex) {
            if (this.errorHandler != null) {
                this.errorHandler.b(ex);
                restResponse = null;
            } else {
                throw ex;
            }
        }
        return restResponse;
    }

}
