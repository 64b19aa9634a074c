/*
 * Calls the profile web service through one RestTemplate that the constructor builds and all five
 * calls share. Each call builds a request that asks for JSON and sends it to baseUrl plus a fixed
 * path. The auth and logging interceptors run on the way out, and the body is decoded into a
 * concrete RestResponse subclass by the JSON converter. A NestedRuntimeException from the exchange
 * is rethrown unless setRestErrorHandler has stored a handler. In that case the handler receives
 * the exception and the call returns null, so callers that rely on null results must set the
 * handler first.
 */
package fr.taltanix.ola.android.api.profile;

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
import fr.taltanix.ola.android.api.profile.responses.CustoImageResponse;
import fr.taltanix.ola.android.api.profile.responses.LoggedUserResponse;
import fr.taltanix.ola.android.api.profile.responses.ProfileSimpleResponse;
import fr.taltanix.ola.android.api.profile.responses.StatsResponse;
import fr.taltanix.ola.android.dto.custo.CustoDto;
import fr.taltanix.ola.android.dto.custo.RetourCustoImageDto;
import fr.taltanix.ola.android.dto.equipe.EditionEquipeDto;
import fr.taltanix.ola.android.dto.generic.RestResponse;
import fr.taltanix.ola.android.dto.profile.ProfileSimpleDto;
import fr.taltanix.ola.android.dto.profile.StatistiquesJoueurDto;
import fr.taltanix.ola.android.dto.profile.UserLoggedInfo;

import java.util.ArrayList;
import java.util.Collections;

public final class ProfileApiClient implements ProfileApi {
    /**
     * Configured once by the constructor; its converter and interceptor lists apply to every
     * request this client makes.
     */
    private RestTemplate httpClient;
    private String baseUrl = "https://ws.app.example";
    /**
     * Null until setRestErrorHandler is called; while null, request failures propagate to the
     * caller.
     */
    private RestErrorHandler errorHandler;


    public ProfileApiClient(Context context) {
        this.httpClient = new RestTemplate();
        // Removes RestTemplate's default converters so JsonConverter alone writes request bodies
        // and reads responses.
        httpClient.getMessageConverters().clear();
        httpClient.getMessageConverters().add(new JsonConverter());
        // Installs a fresh, mutable interceptor list that the two add calls below fill.
        httpClient.setInterceptors(new ArrayList<>());
        // Interceptors run in list order, so the logging interceptor sees each request after the
        // auth interceptor has handled it.
        httpClient.getInterceptors().add(AuthInterceptorFactory.create(context));
        httpClient.getInterceptors().add(LoggingInterceptorFactory.create(context));
    }

    // Registers the handler that receives request failures instead of rethrowing them
    @Override
    public void setRestErrorHandler(RestErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    @Override
    public RestResponse<UserLoggedInfo> getLoggedUser() {
        RestResponse<UserLoggedInfo> restResponse;
        try {
            HttpHeaders requestHeaders = new HttpHeaders();
            requestHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<Object> httpRequest = new HttpEntity<>(requestHeaders);
            // Decoding into LoggedUserResponse gives the converter a concrete, non-generic target;
            // getBody() may still be null when the response has no body.
            restResponse = httpClient.exchange(this.baseUrl.concat("/api/me"),
                    HttpMethod.GET,
                    httpRequest,
                    LoggedUserResponse.class).getBody();
        } catch (NestedRuntimeException ex) {
            // RestClientException and its HTTP error subclasses extend NestedRuntimeException, so
            // server errors and I/O failures land here; other runtime exceptions are not caught.
            if (this.errorHandler != null) {
                this.errorHandler.onRestClientExceptionThrown(ex);
                // Null tells the caller the failure was already reported to the handler; the
                // assignment also keeps restResponse definitely assigned for the return.
                restResponse = null;
            } else {
                // Without a handler the original exception reaches the caller unchanged.
                throw ex;
            }
        }
        return restResponse;
    }

    @Override
    public RestResponse<ProfileSimpleDto> getProfile() {
        RestResponse<ProfileSimpleDto> restResponse;
        try {
            HttpHeaders requestHeaders = new HttpHeaders();
            requestHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<Object> httpRequest = new HttpEntity<>(requestHeaders);
            // Same pattern as getLoggedUser, decoding GET /api/profil into ProfileSimpleResponse.
            restResponse = httpClient.exchange(this.baseUrl.concat("/api/profil"),
                    HttpMethod.GET,
                    httpRequest,
                    ProfileSimpleResponse.class).getBody();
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

    @Override
    public RestResponse<StatistiquesJoueurDto> getPlayerStats() {
        RestResponse<StatistiquesJoueurDto> restResponse;
        try {
            HttpHeaders requestHeaders = new HttpHeaders();
            requestHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<Object> httpRequest = new HttpEntity<>(requestHeaders);
            restResponse = httpClient.exchange(this.baseUrl.concat("/api/stats/joueur"),
                    HttpMethod.GET,
                    httpRequest,
                    StatsResponse.class).getBody();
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

    @Override
    public RestResponse<RetourCustoImageDto> createEquipe(EditionEquipeDto equipe) {
        RestResponse<RetourCustoImageDto> restResponse;
        try {
            HttpHeaders requestHeaders = new HttpHeaders();
            requestHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            // The equipe DTO becomes the request body written by JsonConverter; a null equipe
            // sends the POST with no body.
            HttpEntity<Object> httpRequest = new HttpEntity<>(equipe, requestHeaders);
            restResponse = httpClient.exchange(this.baseUrl.concat("/api/equipes"),
                    HttpMethod.POST,
                    httpRequest,
                    CustoImageResponse.class).getBody();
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

    @Override
    public RestResponse<RetourCustoImageDto> createMaillot(CustoDto maillot) {
        RestResponse<RetourCustoImageDto> restResponse;
        try {
            HttpHeaders requestHeaders = new HttpHeaders();
            requestHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            // The maillot DTO is written as the JSON body of a POST to /api/maillots; only Accept
            // is set here, so Content-Type is left to the converter.
            HttpEntity<Object> httpRequest = new HttpEntity<>(maillot, requestHeaders);
            restResponse = httpClient.exchange(this.baseUrl.concat("/api/maillots"),
                    HttpMethod.POST,
                    httpRequest,
                    CustoImageResponse.class).getBody();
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
