/*
 * Implements UserApi with a RestTemplate set up as in YoutubeTokenApiImpl: JsonConverter alone for
 * bodies, then the auth and logging interceptors in that order. Each of the four calls builds an
 * entity that accepts application/json, sends it to its own path under baseUrl and returns the
 * SimpleResponse body. All four share one error rule. A NestedRuntimeException propagates when no
 * RestErrorHandler is set; otherwise it goes to the handler and the method returns null.
 */
package fr.taltanix.ola.android.user.api;

import android.content.Context;

import fr.taltanix.ola.android.api.interceptor.AuthInterceptorFactory;
import fr.taltanix.ola.android.api.interceptor.LoggingInterceptorFactory;
import fr.taltanix.ola.android.api.json.JsonConverter;
import fr.taltanix.ola.android.dto.generic.SimpleResponse;
import fr.taltanix.ola.android.dto.user.InscriptionDetaillantDto;
import fr.taltanix.ola.android.dto.user.RegisterUserDto;
import fr.taltanix.ola.android.dto.user.ReinitPasswordDto;

import java.util.ArrayList;
import java.util.Collections;

import org.androidannotations.api.rest.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.web.client.RestTemplate;

public final class UserApiImpl implements UserApi {

    private String baseUrl = "https://ws.gameportal.example";

    private RestTemplate restClient;

    /**
     * Null until setRestErrorHandler is called; whether it is set decides if service exceptions
     * are thrown or reported.
     */
    private RestErrorHandler errorListener;

    public UserApiImpl(Context context) {
        restClient = new RestTemplate();

        // Clearing the defaults makes JsonConverter the only converter for request DTOs and
        // SimpleResponse bodies.
        restClient.getMessageConverters().clear();
        restClient.getMessageConverters().add(new JsonConverter());
        restClient.setInterceptors(new ArrayList<>());
        restClient.getInterceptors().add(AuthInterceptorFactory.create(context));
        restClient.getInterceptors().add(LoggingInterceptorFactory.create(context));
    }

    @Override
    public void setRestErrorHandler(RestErrorHandler listener) {
        // Replaces any earlier handler; passing null brings back rethrowing.
        errorListener = listener;
    }

    @Override
    public SimpleResponse resetPassword(ReinitPasswordDto data) {
        SimpleResponse response = null;
        try {
            HttpHeaders headers = new HttpHeaders();
            headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            // The DTO becomes the POST body, serialised by JsonConverter.
            HttpEntity<ReinitPasswordDto> request = new HttpEntity<ReinitPasswordDto>(data, headers);
            // Posted without the /api prefix that registerDetaillant and logout use.
            response = restClient.exchange(baseUrl.concat("/motdepasseoublies"), HttpMethod.POST, request, SimpleResponse.class).getBody();
        } catch (NestedRuntimeException serviceException) {
            if(errorListener == null){
                // Spring's RestClientException, raised for HTTP error statuses and I/O failures,
                // extends NestedRuntimeException, so both kinds reach this branch.
                throw serviceException;
            } else {
                errorListener.onRestClientExceptionThrown(serviceException);
            }
        }
        // Null only after a handled exception or when the body was empty.
        return response;
    }

    @Override
    public SimpleResponse registerDetaillant(InscriptionDetaillantDto data) {
        SimpleResponse response = null;
        try {
            HttpHeaders headers = new HttpHeaders();
            headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<InscriptionDetaillantDto> request = new HttpEntity<InscriptionDetaillantDto>(data, headers);
            // Posts the InscriptionDetaillantDto under the /api prefix; the reply is read as
            // SimpleResponse like the other calls.
            response = restClient.exchange(baseUrl.concat("/api/nouveaumotdepassedetaillants"), HttpMethod.POST, request, SimpleResponse.class).getBody();
        } catch (NestedRuntimeException serviceException) {
            if(errorListener == null){
                throw serviceException;
            } else {
                errorListener.onRestClientExceptionThrown(serviceException);
            }
        }
        return response;
    }

    @Override
    public SimpleResponse registerUser(RegisterUserDto data) {
        SimpleResponse response = null;
        try {
            HttpHeaders headers = new HttpHeaders();
            headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<RegisterUserDto> request = new HttpEntity<RegisterUserDto>(data, headers);
            // Registration posts the RegisterUserDto under the /user prefix rather than /api.
            response = restClient.exchange(baseUrl.concat("/user/utilisateurs"), HttpMethod.POST, request, SimpleResponse.class).getBody();
        } catch (NestedRuntimeException serviceException) {
            if(errorListener == null){
                throw serviceException;
            } else {
                errorListener.onRestClientExceptionThrown(serviceException);
            }
        }
        return response;
    }

    @Override
    public SimpleResponse logout() {
        SimpleResponse response = null;
        try {
            HttpHeaders headers = new HttpHeaders();
            headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            // DELETE carries no body; only the Accept header and whatever the interceptors add are
            // sent.
            HttpEntity<Void> request = new HttpEntity<Void>(headers);
            response = restClient.exchange(baseUrl.concat("/api/deconnexion"), HttpMethod.DELETE, request, SimpleResponse.class).getBody();
        } catch (NestedRuntimeException serviceException) {
            if(errorListener == null){
                throw serviceException;
            } else {
                // After the handler is told, execution falls through and the method returns null.
                errorListener.onRestClientExceptionThrown(serviceException);
            }
        }
        return response;
    }
}
