/*
 * Reads four server resources for the dashboard: the current instant gagnant, participations,
 * footers and the dashboard data. All four methods share the RestTemplate built in the
 * constructor, and none sends a body or URL variables. Each method differs only in path and
 * response class, so a change to the shared request or error steps has to be made in all four.
 */
package fr.taltanix.ola.android.api.dashboard;

import org.androidannotations.api.rest.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.web.client.RestTemplate;

import android.content.Context;

import fr.taltanix.ola.android.api.dashboard.response.DashboardResponse;
import fr.taltanix.ola.android.api.dashboard.response.FooterResponse;
import fr.taltanix.ola.android.api.dashboard.response.InstantGagnantResponse;
import fr.taltanix.ola.android.api.interceptor.AuthInterceptorFactory;
import fr.taltanix.ola.android.api.interceptor.LoggingInterceptorFactory;
import fr.taltanix.ola.android.api.json.JsonConverter;
import fr.taltanix.ola.android.dto.dashboard.DashboardDto;
import fr.taltanix.ola.android.dto.dashboard.FooterDto;
import fr.taltanix.ola.android.dto.dashboard.InstantGagnantDto;
import fr.taltanix.ola.android.dto.generic.RestResponse;
import fr.taltanix.ola.android.dto.generic.SimpleResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Every fetch here is a header-only GET on a path under baseUrl. The shared catch rethrows NestedRuntimeException
 * unless errorListener is set, in which case the method returns null.
 */
public final class DashboardApiImpl implements DashboardApi {

    /**
     * Read only inside the catch blocks; while null, failures propagate, and setting it back to
     * null restores that.
     */
    private RestErrorHandler errorListener;

    private String baseUrl = "https://api.example";

    private RestTemplate restClient = new RestTemplate();

    public DashboardApiImpl(Context context) {
        // After clearing, JsonConverter is the only converter, so a reply it cannot read ends in a
        // RestClientException, which the catch blocks handle.
        this.restClient.getMessageConverters().clear();
        this.restClient.getMessageConverters().add(new JsonConverter());
        this.restClient.setInterceptors(new ArrayList<>());
        // RestTemplate runs interceptors in list order, so the auth interceptor runs first and
        // logging runs inside it.
        this.restClient.getInterceptors().add(AuthInterceptorFactory.create(context));
        this.restClient.getInterceptors().add(LoggingInterceptorFactory.create(context));
    }

    // Registers the listener that receives request errors instead of having them thrown
    @Override
    public void setRestErrorHandler(RestErrorHandler errorListener) {
        this.errorListener = errorListener;
    }


    @Override
    public RestResponse<InstantGagnantDto> fetchInstantGagnant() {
		RestResponse<InstantGagnantDto> responseBody = null;
        try {

			final HttpEntity<Void> request;

			HttpHeaders headers = new HttpHeaders();
			// The Accept header asks for JSON, which matches the only converter registered on
			// restClient.
			headers.setAccept( Collections.singletonList( MediaType.parseMediaType( "application/json" ) ) );
			request = new HttpEntity<Void>( headers );

			// InstantGagnantResponse supplies the InstantGagnantDto type argument that a
			// RestResponse class literal cannot express, and it is returned as its RestResponse
			// supertype.
			responseBody = restClient.exchange( baseUrl.concat( "/api/tas" ),
					HttpMethod.GET, request, InstantGagnantResponse.class ).getBody();

		}
		catch ( NestedRuntimeException e ) {

			if ( errorListener == null ) {
				throw e;
			}
			else {
				// After the listener returns, control falls through to the return with
				// responseBody still null, because exchange threw before the assignment.
				errorListener.onRestClientExceptionThrown( e );
			}
		}

		return responseBody;
    }

    @Override
    public SimpleResponse fetchParticipations() {

		SimpleResponse responseBody = null;
        try {

			final HttpEntity<Void> request;

			HttpHeaders headers = new HttpHeaders();
			headers.setAccept( Collections.singletonList( MediaType.parseMediaType( "application/json" ) ) );
			request = new HttpEntity<Void>( headers );

			// SimpleResponse has no type argument, so its own class literal is passed directly.
			responseBody = restClient.exchange( baseUrl.concat( "/api/participations" ),
					HttpMethod.GET, request, SimpleResponse.class ).getBody();

		}
		catch ( NestedRuntimeException e ) {

			// Exceptions other than NestedRuntimeException are not caught here. They reach the caller even when a
			// listener is set.
			if ( errorListener == null ) {
				throw e;
			}
			else {
				errorListener.onRestClientExceptionThrown( e );
			}
		}

		return responseBody;
    }

    @Override
    public RestResponse<List<FooterDto>> fetchFooters() {
		RestResponse<List<FooterDto>> responseBody = null;
        try {

			final HttpEntity<Void> request;

			HttpHeaders headers = new HttpHeaders();
			headers.setAccept( Collections.singletonList( MediaType.parseMediaType( "application/json" ) ) );
			request = new HttpEntity<Void>( headers );

			// This path has no /api prefix, unlike the other three; FooterResponse gives the
			// converter the List<FooterDto> element type.
			responseBody = restClient.exchange( baseUrl.concat( "/footers" ),
					HttpMethod.GET, request, FooterResponse.class ).getBody();

		}
		catch ( NestedRuntimeException e ) {

			if ( errorListener == null ) {
				throw e;
			}
			else {
				errorListener.onRestClientExceptionThrown( e );
			}
		}

		// A null here is either a handled failure or a reply without a body; callers cannot tell
		// these apart from the return value alone.
		return responseBody;
    }


	@Override
	public RestResponse<DashboardDto> fetchDashboard() {
		RestResponse<DashboardDto> responseBody = null;
        try {

			final HttpEntity<Void> request;

			HttpHeaders headers = new HttpHeaders();
			headers.setAccept( Collections.singletonList( MediaType.parseMediaType( "application/json" ) ) );
			request = new HttpEntity<Void>( headers );

			// A 4xx reply makes the default error handler throw HttpClientErrorException, which is
			// caught below like any other NestedRuntimeException.
			responseBody = restClient.exchange( baseUrl.concat( "/api/dashboard" ),
					HttpMethod.GET, request, DashboardResponse.class ).getBody();

		}
		catch ( NestedRuntimeException e ) {

			if ( errorListener == null ) {
				throw e;
			}
			else {
				errorListener.onRestClientExceptionThrown( e );
			}
		}

		return responseBody;
	}

}
