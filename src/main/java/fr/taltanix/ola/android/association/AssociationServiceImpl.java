/*
 * Implements the association calls over a Spring RestTemplate that the constructor builds once and
 * both methods share. Each call sets a JSON Accept header, sends the exchange to a path under
 * baseUrl and returns the deserialized body. Failures either propagate or go to the error handler,
 * depending on whether setRestErrorHandler has been called with a non-null handler.
 */
package fr.taltanix.ola.android.association;

import org.androidannotations.api.rest.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.web.client.RestTemplate;

import android.content.Context;

import fr.taltanix.ola.android.api.association.response.AssociationResponse;
import fr.taltanix.ola.android.api.interceptor.AuthInterceptorFactory;
import fr.taltanix.ola.android.api.interceptor.LoggingInterceptorFactory;
import fr.taltanix.ola.android.api.json.JsonConverter;
import fr.taltanix.ola.android.dto.association.AssociationDto;
import fr.taltanix.ola.android.dto.association.SelectionAssociationDto;
import fr.taltanix.ola.android.dto.generic.RestResponse;
import fr.taltanix.ola.android.dto.generic.SimpleResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AssociationServiceImpl implements AssociationService {

    /**
     * Null until setRestErrorHandler runs; while it is null, request failures are rethrown to the
     * caller.
     */
    private RestErrorHandler errorHandler;
    private RestTemplate client;
    /**
     * Prefix for every request path; each method appends its own path by plain string
     * concatenation.
     */
    private String baseUrl = "https://ws.service.example";

    public AssociationServiceImpl(Context context) {
        client = new RestTemplate();
        // getMessageConverters() is cleared before JsonConverter is added, so these two lines must stay in this
        // order.
        client.getMessageConverters().clear();
        client.getMessageConverters().add(new JsonConverter());
        // Starts the interceptor list empty, so the two adds below are the only interceptors;
        // Spring runs them in list order, auth before logging.
        client.setInterceptors(new ArrayList());
        client.getInterceptors().add(AuthInterceptorFactory.create(context));
        client.getInterceptors().add(LoggingInterceptorFactory.create(context));
    }

    @Override
    public void setRestErrorHandler(RestErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    @Override
    public RestResponse<List<AssociationDto>> getAssociations() {
        RestResponse<List<AssociationDto>> body = null;

        try {
            HttpHeaders config = new HttpHeaders();
            config.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity entity = new HttpEntity(config);
            // exchange needs a Class, so the concrete AssociationResponse is passed for the
            // generic RestResponse<List<AssociationDto>> return type.
            body = client.exchange(baseUrl + "/associations", HttpMethod.GET, entity, AssociationResponse.class).getBody();

        } catch (NestedRuntimeException e) {
            if (errorHandler == null) {
                throw e;
            } else {
                errorHandler.onRestClientExceptionThrown(e);
            }
        }

        return body;
    }

    @Override
    public SimpleResponse saveSelection(SelectionAssociationDto selection) {
        SimpleResponse body = null;

        try {
            HttpHeaders config = new HttpHeaders();
            config.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            // The selection becomes the request body and is written by the client's only
            // converter, JsonConverter; config carries just the Accept header.
            HttpEntity entity = new HttpEntity(selection, config);
            body = client.exchange(baseUrl + "/api/associations", HttpMethod.POST, entity, SimpleResponse.class).getBody();

        } catch (NestedRuntimeException e) {
            // Rethrown when there is no handler. Otherwise the exception is passed to onRestClientExceptionThrown(e),
            // leaving body null.
            if (errorHandler == null) {
                throw e;
            } else {
                errorHandler.onRestClientExceptionThrown(e);
            }
        }

        return body;
    }
}
