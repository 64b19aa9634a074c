package fr.taltanix.ola.android.api.equipe;

import a.a.a.b.c;
import a.b.b.b_2;
import a.b.c.f;
import a.b.c.j;
import a.b.e.a.k;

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
 * Covers team statistics, composition, invitations and leaving a team. Only b_2 is caught. With
 * errorListener set, each method returns null on that failure; otherwise the exception propagates.
 */
public final class EquipeApiImpl implements EquipeApi {

    private c errorListener;

    private String baseUrl = "https://api.example";

    private k restClient = new k();

    public EquipeApiImpl(Context context) {
        this.restClient.c().clear();
        this.restClient.c().add(new JsonConverter());
        this.restClient.a(new ArrayList<>());
        this.restClient.b().add(AuthInterceptorFactory.create(context));
        this.restClient.b().add(LoggingInterceptorFactory.create(context));
    }

    // Registers the listener that receives request errors instead of having them thrown
    @Override
    public void a(c errorListener) {
        this.errorListener = errorListener;
    }

    @Override
    public RestResponse<StatistiquesEquipeDto> fetchStatistics() {
		RestResponse<StatistiquesEquipeDto> responseBody = null;
        try {

			final a.b.c.b_2<Void> request;

			a.b.c.c headers = new a.b.c.c();
			headers.a( Collections.singletonList( j.c( "application/json" ) ) );
			request = new a.b.c.b_2<Void>( headers );

			responseBody = restClient.a( baseUrl.concat( "/api/stats/equipe" ),
					f.GET, request, StatistiquesEquipeResponse.class ).b();

		}
		catch ( b_2 e ) {

			if ( errorListener == null ) {
				throw e;
			}
			else {
				errorListener.b( e );
			}
		}

		return responseBody;
    }

    @Override
    public RestResponse<InvitationEquipeDto> fetchInvitation(String invitationToken) {
		RestResponse<InvitationEquipeDto> responseBody = null;
        try {

			final a.b.c.b_2<Void> request;

			a.b.c.c headers = new a.b.c.c();
			headers.a( Collections.singletonList( j.c( "application/json" ) ) );
			request = new a.b.c.b_2<Void>( headers );

			Map<String, String> urlVariables = new HashMap<String, String>();
			urlVariables.put( "invitationToken", invitationToken );

			responseBody = restClient.a( baseUrl.concat( "/api/invitations/{invitationToken}" ),
					f.GET, request, InvitationEquipeResponse.class, urlVariables ).b();

		}
		catch ( b_2 e ) {

			if ( errorListener == null ) {
				throw e;
			}
			else {
				errorListener.b( e );
			}
		}

		return responseBody;
    }

    @Override
    public RestResponse<CompositionEquipeDto> fetchComposition() {
		RestResponse<CompositionEquipeDto> responseBody = null;
        try {

			final a.b.c.b_2<Void> request;

			a.b.c.c headers = new a.b.c.c();
			headers.a( Collections.singletonList( j.c( "application/json" ) ) );
			request = new a.b.c.b_2<Void>( headers );

			responseBody = restClient.a( baseUrl.concat( "/api/equipecomposition" ),
					f.GET, request, CompositionEquipeResponse.class ).b();

		}
		catch ( b_2 e ) {

			if ( errorListener == null ) {
				throw e;
			}
			else {
				errorListener.b( e );
			}
		}

		return responseBody;
    }

	@Override
	public SimpleResponse quitTeams() {

		SimpleResponse responseBody = null;
		try {

			final a.b.c.b_2<Void> request;

			a.b.c.c headers = new a.b.c.c();
			headers.a( Collections.singletonList( j.c( "application/json" ) ) );
			request = new a.b.c.b_2<Void>( headers );

			// A POST with no body. The endpoint alone names the action, which applies to the
			// current user.
			responseBody = restClient.a( baseUrl.concat( "/api/quitterequipes" ),
					f.POST, request, SimpleResponse.class ).b();

		}
		catch ( b_2 e ) {

			if ( errorListener == null ) {
				throw e;
			}
			else {
				errorListener.b( e );
			}
		}

		return responseBody;
	}

	@Override
	public SimpleResponse inviteByEmail(InvitationJoueurDto invitationJoueurDto) {

		SimpleResponse responseBody = null;
		try {

			final a.b.c.b_2<InvitationJoueurDto> request;

			a.b.c.c headers = new a.b.c.c();
			headers.a( Collections.singletonList( j.c( "application/json" ) ) );
			// Unlike the GET calls, this request carries the DTO together with the headers.
			request = new a.b.c.b_2<InvitationJoueurDto>( invitationJoueurDto, headers );

			responseBody = restClient.a( baseUrl.concat( "/api/inviterpersonnesemail" ),
					f.POST, request, SimpleResponse.class ).b();

		}
		catch ( b_2 e ) {

			if ( errorListener == null ) {
				throw e;
			}
			else {
				errorListener.b( e );
			}
		}

		return responseBody;
	}

	@Override
	public SimpleResponse inviteByFacebook(InvitationJoueurDto invitationJoueurDto) {

		SimpleResponse responseBody = null;
		try {

			final a.b.c.b_2<InvitationJoueurDto> request;

			a.b.c.c headers = new a.b.c.c();
			headers.a( Collections.singletonList( j.c( "application/json" ) ) );
			request = new a.b.c.b_2<InvitationJoueurDto>( invitationJoueurDto, headers );

			// Same request shape as inviteByEmail; only the path differs.
			responseBody = restClient.a( baseUrl.concat( "/api/inviterpersonnesfacebook" ),
					f.POST, request, SimpleResponse.class ).b();

		}
		catch ( b_2 e ) {

			if ( errorListener == null ) {
				throw e;
			}
			else {
				errorListener.b( e );
			}
		}

		return responseBody;
	}

	@Override
	public SimpleResponse respondInvitation(String reponse, ReponseInvitationDto reponseInvitationDto) {
        SimpleResponse responseBody = null;
        try {

            final a.b.c.b_2<ReponseInvitationDto> request;

            a.b.c.c headers = new a.b.c.c();
            headers.a( Collections.singletonList( j.c( "application/json" ) ) );
            // The DTO travels as the POST body, while the answer itself travels in the path.
            request = new a.b.c.b_2<ReponseInvitationDto>( reponseInvitationDto, headers );

            Map<String, String> urlVariables = new HashMap<String, String>();
            // ReponseInvitation.getValue() gives "accepter" or "refuser". No check here restricts
            // reponse to those values.
            urlVariables.put( "reponse", reponse );

            responseBody = restClient.a( baseUrl.concat( "/api/invitations/{reponse}" ),
                            f.POST, request, SimpleResponse.class, urlVariables ).b();

        }
        catch ( b_2 e ) {

            if ( errorListener == null ) {
                throw e;
            }
            else {
                errorListener.b( e );
            }
        }

        // This is null after a handled b_2 failure, so a null here does not mean the server
        // answered.
        return responseBody;

	}
}
