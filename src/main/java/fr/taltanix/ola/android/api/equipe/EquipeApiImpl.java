/*
 * Wraps the team endpoints: three GETs read the statistics, the composition or one invitation, and
 * four POSTs leave teams, send email or Facebook invitations, or answer an invitation. Every
 * method builds a fresh HttpEntity with a JSON Accept header, and in some methods a DTO body, and
 * sends it through the one RestTemplate configured in the constructor. The methods keep no state
 * between calls, so they can be called in any order.
 */
package fr.taltanix.ola.android.api.equipe;

import org.androidannotations.api.rest.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.web.client.RestTemplate;

import android.content.Context;

import fr.taltanix.ola.android.equipe.response.CompositionEquipeResponse;
import fr.taltanix.ola.android.equipe.response.InvitationEquipeResponse;
import fr.taltanix.ola.android.equipe.response.StatistiquesEquipeResponse;
import fr.taltanix.ola.android.api.interceptor.AuthInterceptorFactory;
import fr.taltanix.ola.android.api.interceptor.LoggingInterceptorFactory;
import fr.taltanix.ola.android.api.json.JsonConverter;
import fr.taltanix.ola.android.dto.equipe.CompositionEquipeDto;
import fr.taltanix.ola.android.dto.equipe.InvitationJoueurDto;
import fr.taltanix.ola.android.dto.equipe.StatistiquesEquipeDto;
import fr.taltanix.ola.android.dto.generic.RestResponse;
import fr.taltanix.ola.android.dto.generic.SimpleResponse;
import fr.taltanix.ola.android.dto.invitation.InvitationEquipeDto;
import fr.taltanix.ola.android.dto.invitation.ReponseInvitationDto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Covers team statistics, composition, invitations and leaving a team. Only NestedRuntimeException is caught. With
 * errorListener set, each method returns null on that failure; otherwise the exception propagates.
 */
public final class EquipeApiImpl implements EquipeApi {

    /**
     * Read inside each catch block, so a listener set between calls only affects later failures;
     * while null, failures propagate.
     */
    private RestErrorHandler errorListener;

    private String baseUrl = "https://api.example";

    private RestTemplate restClient = new RestTemplate();

    public EquipeApiImpl(Context context) {
        // JsonConverter becomes the only converter, so it both writes the InvitationJoueurDto and
        // ReponseInvitationDto bodies and reads every reply; a type it cannot handle ends in a
        // RestClientException.
        this.restClient.getMessageConverters().clear();
        this.restClient.getMessageConverters().add(new JsonConverter());
        this.restClient.setInterceptors(new ArrayList<>());
        // Auth is added before logging, and RestTemplate runs interceptors in list order, so
        // logging sees the request as the auth interceptor passes it on.
        this.restClient.getInterceptors().add(AuthInterceptorFactory.create(context));
        this.restClient.getInterceptors().add(LoggingInterceptorFactory.create(context));
    }

    // Registers the listener that receives request errors instead of having them thrown
    @Override
    public void setRestErrorHandler(RestErrorHandler errorListener) {
        this.errorListener = errorListener;
    }

    @Override
    public RestResponse<StatistiquesEquipeDto> fetchStatistics() {
		RestResponse<StatistiquesEquipeDto> responseBody = null;
        try {

			final HttpEntity<Void> request;

			HttpHeaders headers = new HttpHeaders();
			headers.setAccept( Collections.singletonList( MediaType.parseMediaType( "application/json" ) ) );
			request = new HttpEntity<Void>( headers );

			responseBody = restClient.exchange( baseUrl.concat( "/api/stats/equipe" ),
					HttpMethod.GET, request, StatistiquesEquipeResponse.class ).getBody();

		}
		catch ( NestedRuntimeException e ) {

			if ( errorListener == null ) {
				throw e;
			}
			else {
				// For a 401 or 403 reply the default error handler throws
				// HttpClientErrorException, so once a listener is set it sees authorization
				// failures and the caller only sees null.
				errorListener.onRestClientExceptionThrown( e );
			}
		}

		return responseBody;
    }

    @Override
    public RestResponse<InvitationEquipeDto> fetchInvitation(String invitationToken) {
		RestResponse<InvitationEquipeDto> responseBody = null;
        try {

			final HttpEntity<Void> request;

			HttpHeaders headers = new HttpHeaders();
			headers.setAccept( Collections.singletonList( MediaType.parseMediaType( "application/json" ) ) );
			request = new HttpEntity<Void>( headers );

			Map<String, String> urlVariables = new HashMap<String, String>();
			urlVariables.put( "invitationToken", invitationToken );

			// respondInvitation uses the same path template with POST, so the HTTP method is what
			// separates reading an invitation from answering one.
			responseBody = restClient.exchange( baseUrl.concat( "/api/invitations/{invitationToken}" ),
					HttpMethod.GET, request, InvitationEquipeResponse.class, urlVariables ).getBody();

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

    @Override
    public RestResponse<CompositionEquipeDto> fetchComposition() {
		RestResponse<CompositionEquipeDto> responseBody = null;
        try {

			final HttpEntity<Void> request;

			HttpHeaders headers = new HttpHeaders();
			headers.setAccept( Collections.singletonList( MediaType.parseMediaType( "application/json" ) ) );
			request = new HttpEntity<Void>( headers );

			responseBody = restClient.exchange( baseUrl.concat( "/api/equipecomposition" ),
					HttpMethod.GET, request, CompositionEquipeResponse.class ).getBody();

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

	@Override
	public SimpleResponse quitTeams() {

		SimpleResponse responseBody = null;
		try {

			final HttpEntity<Void> request;

			HttpHeaders headers = new HttpHeaders();
			headers.setAccept( Collections.singletonList( MediaType.parseMediaType( "application/json" ) ) );
			request = new HttpEntity<Void>( headers );

			// The entity carries only headers, so the POST goes out with no body, and the server
			// can only use the URL and the headers.
			responseBody = restClient.exchange( baseUrl.concat( "/api/quitterequipes" ),
					HttpMethod.POST, request, SimpleResponse.class ).getBody();

		}
		catch ( NestedRuntimeException e ) {

			if ( errorListener == null ) {
				throw e;
			}
			else {
				// With a listener set, a failed POST returns null, and this does not show whether
				// the server acted before the failure, for example when the reply could not be
				// read.
				errorListener.onRestClientExceptionThrown( e );
			}
		}

		return responseBody;
	}

	@Override
	public SimpleResponse inviteByEmail(InvitationJoueurDto invitationJoueurDto) {

		SimpleResponse responseBody = null;
		try {

			final HttpEntity<InvitationJoueurDto> request;

			HttpHeaders headers = new HttpHeaders();
			headers.setAccept( Collections.singletonList( MediaType.parseMediaType( "application/json" ) ) );
			// The DTO becomes the JSON body; no Content-Type is set here, so that header comes
			// from the converter when it writes the body.
			request = new HttpEntity<InvitationJoueurDto>( invitationJoueurDto, headers );

			// This method and inviteByFacebook send the same DTO type and differ only in the path.
			responseBody = restClient.exchange( baseUrl.concat( "/api/inviterpersonnesemail" ),
					HttpMethod.POST, request, SimpleResponse.class ).getBody();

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

	@Override
	public SimpleResponse inviteByFacebook(InvitationJoueurDto invitationJoueurDto) {

		SimpleResponse responseBody = null;
		try {

			final HttpEntity<InvitationJoueurDto> request;

			HttpHeaders headers = new HttpHeaders();
			headers.setAccept( Collections.singletonList( MediaType.parseMediaType( "application/json" ) ) );
			// A null invitationJoueurDto gives an entity without a body, so the POST is sent empty
			// rather than failing here.
			request = new HttpEntity<InvitationJoueurDto>( invitationJoueurDto, headers );

			responseBody = restClient.exchange( baseUrl.concat( "/api/inviterpersonnesfacebook" ),
					HttpMethod.POST, request, SimpleResponse.class ).getBody();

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

	@Override
	public SimpleResponse respondInvitation(String reponse, ReponseInvitationDto reponseInvitationDto) {
        SimpleResponse responseBody = null;
        try {

            final HttpEntity<ReponseInvitationDto> request;

            HttpHeaders headers = new HttpHeaders();
            headers.setAccept( Collections.singletonList( MediaType.parseMediaType( "application/json" ) ) );
            request = new HttpEntity<ReponseInvitationDto>( reponseInvitationDto, headers );

            Map<String, String> urlVariables = new HashMap<String, String>();
            // The value goes into the path: with ReponseInvitation.ACCEPTER.getValue(), which is
            // "accepter", the POST goes to baseUrl + "/api/invitations/accepter". Any other string
            // is sent as it is, because nothing here checks it against the enum.
            urlVariables.put( "reponse", reponse );

            responseBody = restClient.exchange( baseUrl.concat( "/api/invitations/{reponse}" ),
                            HttpMethod.POST, request, SimpleResponse.class, urlVariables ).getBody();

        }
        catch ( NestedRuntimeException e ) {

            if ( errorListener == null ) {
                throw e;
            }
            else {
                // The listener receives the exception on the calling thread, and when it returns,
                // control reaches the final return with responseBody still null.
                errorListener.onRestClientExceptionThrown( e );
            }
        }

        // This is null after a handled NestedRuntimeException failure, so a null here does not mean the server
        // answered.
        return responseBody;

	}
}
