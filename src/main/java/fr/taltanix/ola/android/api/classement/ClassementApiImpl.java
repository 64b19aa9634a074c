/*
 * Fetches the ClassementDto list for one type and unwraps the JSON reply into a RestResponse. The
 * constructor configures the RestTemplate once, and fetchClassements reuses it. fetchClassements
 * reads errorListener only when a request fails, so the listener must be set before the call it
 * should cover.
 */
package fr.taltanix.ola.android.api.classement;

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
import fr.taltanix.ola.android.api.classement.response.ClassementResponse;
import fr.taltanix.ola.android.dto.classement.ClassementDto;
import fr.taltanix.ola.android.dto.generic.RestResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every call blocks on one GET. Failures of type NestedRuntimeException go to errorListener when one is set, and are
 * rethrown otherwise.
 */
public final class ClassementApiImpl implements ClassementApi {

    /**
     * Null until setRestErrorHandler is called, and while null, failures reach the caller as
     * exceptions; setting it back to null restores that.
     */
    private RestErrorHandler errorListener;

    private String baseUrl = "https://api.example";

    private RestTemplate restClient = new RestTemplate();

    public ClassementApiImpl(Context context) {
        this.restClient.getMessageConverters().clear();
        this.restClient.getMessageConverters().add(new JsonConverter());
        this.restClient.setInterceptors(new ArrayList<>());
        this.restClient.getInterceptors().add(AuthInterceptorFactory.create(context));
        this.restClient.getInterceptors().add(LoggingInterceptorFactory.create(context));
    }

    // Registers the listener that receives request errors instead of having them thrown
    @Override
    public void setRestErrorHandler(RestErrorHandler errorListener) {
        this.errorListener = errorListener;
    }

    @Override
    public RestResponse<List<ClassementDto>> fetchClassements(String type) {
		RestResponse<List<ClassementDto>> responseBody = null;
        try {

			final HttpEntity<Void> request;

			HttpHeaders headers = new HttpHeaders();
			headers.setAccept( Collections.singletonList( MediaType.parseMediaType( "application/json" ) ) );
			request = new HttpEntity<Void>( headers );

			Map<String, String> urlVariables = new HashMap<String, String>();
			// The value fills the {type} placeholder; for type "general" the request goes to
			// baseUrl + "/classements/general".
			urlVariables.put( "type", type );

			// ClassementResponse is passed so the converter gets the List<ClassementDto> type
			// argument; getBody() can itself be null when the reply has no body.
			responseBody = restClient.exchange( baseUrl.concat( "/classements/{type}" ),
					HttpMethod.GET, request, ClassementResponse.class, urlVariables ).getBody();

		}
		catch ( NestedRuntimeException e ) {

			if ( errorListener == null ) {
				throw e;
			}
			else {
				// A 500 reply, for example, makes the default error handler throw
				// HttpServerErrorException, a NestedRuntimeException; the listener gets it and
				// responseBody stays null.
				errorListener.onRestClientExceptionThrown( e );
			}
		}

		return responseBody;
    }


}
