/*
 * Reads and changes the user account through one RestTemplate configured in the constructor with
 * JsonConverter and the auth and logging interceptors. getUser decodes a RestResponse<UserDto>,
 * while changePassword, updateUser and deleteUser send POST, PUT and DELETE requests and each
 * decode a plain SimpleResponse. Each call asks for JSON at baseUrl plus a fixed path. A
 * NestedRuntimeException goes to the handler stored by setRestErrorHandler, and the call then
 * returns null; with no handler set, it is rethrown.
 */
package fr.taltanix.ola.android.api.user;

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
import fr.taltanix.ola.android.api.user2.UserResponse;
import fr.taltanix.ola.android.dto.generic.RestResponse;
import fr.taltanix.ola.android.dto.generic.SimpleResponse;
import fr.taltanix.ola.android.dto.user.ChangementMdpDto;
import fr.taltanix.ola.android.dto.user.UserDto;

import java.util.ArrayList;
import java.util.Collections;

public final class UserApiClient implements UserApi {
    private RestTemplate httpClient;
    private String baseUrl = "https://ws.app.example";
    private RestErrorHandler errorHandler;


    public UserApiClient(Context context) {
        this.httpClient = new RestTemplate();
        this.httpClient.getMessageConverters().clear();
        // With the default converters cleared, JsonConverter alone writes the DTO bodies and reads
        // every response.
        this.httpClient.getMessageConverters().add(new JsonConverter());
        this.httpClient.setInterceptors(new ArrayList<>());
        // Interceptors run in list order: auth first, then logging.
        this.httpClient.getInterceptors().add(AuthInterceptorFactory.create(context));
        this.httpClient.getInterceptors().add(LoggingInterceptorFactory.create(context));
    }

    // Registers the handler that receives request failures instead of rethrowing them
    @Override
    public void setRestErrorHandler(RestErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    @Override
    public RestResponse<UserDto> getUser() {
        RestResponse<UserDto> restResponse;
        try {
            HttpHeaders requestHeaders = new HttpHeaders();
            requestHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<Object> httpRequest = new HttpEntity<>(requestHeaders);
            // GETs the singular /api/utilisateur, while updateUser and deleteUser use the plural
            // /api/utilisateurs; UserResponse comes from the api.user2 package.
            restResponse = httpClient.exchange(this.baseUrl.concat("/api/utilisateur"),
                    HttpMethod.GET,
                    httpRequest,
                    UserResponse.class).getBody();
        } catch (NestedRuntimeException ex) {
            if (this.errorHandler != null) {
                this.errorHandler.onRestClientExceptionThrown(ex);
                // Null after the handler is notified; a null result can also come from a response
                // with no body.
                restResponse = null;
            } else {
                throw ex;
            }
        }
        return restResponse;
    }

    @Override
    public SimpleResponse changePassword(ChangementMdpDto changementMdpDto) {
        SimpleResponse simpleResponse;
        try {
            HttpHeaders requestHeaders = new HttpHeaders();
            requestHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            // The ChangementMdpDto is written by JsonConverter as the POST body; a null argument
            // sends no body.
            HttpEntity<Object> httpRequest = new HttpEntity<>(changementMdpDto, requestHeaders);
            simpleResponse = httpClient.exchange(this.baseUrl.concat("/api/motdepasses"),
                    HttpMethod.POST,
                    httpRequest,
                    SimpleResponse.class).getBody();
        } catch (NestedRuntimeException ex) {
            if (this.errorHandler != null) {
                this.errorHandler.onRestClientExceptionThrown(ex);
                simpleResponse = null;
            } else {
                throw ex;
            }
        }
        return simpleResponse;
	}

	@Override
	public SimpleResponse updateUser(UserDto utilisateur) {
        SimpleResponse simpleResponse;
        try {
            HttpHeaders requestHeaders = new HttpHeaders();
            requestHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<Object> httpRequest = new HttpEntity<>(utilisateur, requestHeaders);
            simpleResponse = httpClient.exchange(this.baseUrl.concat("/api/utilisateurs"),
                    HttpMethod.PUT,
                    httpRequest,
                    SimpleResponse.class).getBody();
        } catch (NestedRuntimeException ex) {
            if (this.errorHandler != null) {
                this.errorHandler.onRestClientExceptionThrown(ex);
                simpleResponse = null;
            } else {
                throw ex;
            }
        }
        return simpleResponse;
    }

    @Override
    public SimpleResponse deleteUser() {
        SimpleResponse simpleResponse;
        try {
            HttpHeaders requestHeaders = new HttpHeaders();
            requestHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<Object> httpRequest = new HttpEntity<>(requestHeaders);
            // No user id appears in the path or body, so the DELETE carries nothing beyond its
            // headers and whatever the auth interceptor adds.
            simpleResponse = httpClient.exchange(this.baseUrl.concat("/api/utilisateurs"),
                    HttpMethod.DELETE,
                    httpRequest,
                    SimpleResponse.class).getBody();
        } catch (NestedRuntimeException ex) {
            // Same rule as the other calls: with a handler the failure is reported and null is
            // returned, otherwise it is rethrown to the caller.
            if (this.errorHandler != null) {
                this.errorHandler.onRestClientExceptionThrown(ex);
                simpleResponse = null;
            } else {
                throw ex;
            }
        }
        return simpleResponse;
    }
}
