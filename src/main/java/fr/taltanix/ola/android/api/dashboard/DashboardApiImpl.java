package fr.taltanix.ola.android.api.dashboard;

import a.a.a.b.c;
import a.b.b.b_2;
import a.b.c.f;
import a.b.c.j;
import a.b.e.a.k;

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
 * Every fetch here is a header-only GET on a path under baseUrl. The shared catch rethrows b_2
 * unless errorListener is set, in which case the method returns null.
 */
public final class DashboardApiImpl implements DashboardApi {

    private c errorListener;

    private String baseUrl = "https://api.example";

    private k restClient = new k();

    public DashboardApiImpl(Context context) {
        this.restClient.c().clear();
        this.restClient.c().add(new JsonConverter());
        this.restClient.a(new ArrayList<>());
        // The auth entry is added before the logging one, so it comes first in the list.
        this.restClient.b().add(AuthInterceptorFactory.create(context));
        this.restClient.b().add(LoggingInterceptorFactory.create(context));
    }

    // Registers the listener that receives request errors instead of having them thrown
    @Override
    public void a(c errorListener) {
        this.errorListener = errorListener;
    }


    @Override
    public RestResponse<InstantGagnantDto> fetchInstantGagnant() {
		RestResponse<InstantGagnantDto> responseBody = null;
        try {

			final a.b.c.b_2<Void> request;

			a.b.c.c headers = new a.b.c.c();
			headers.a( Collections.singletonList( j.c( "application/json" ) ) );
			request = new a.b.c.b_2<Void>( headers );

			responseBody = restClient.a( baseUrl.concat( "/api/tas" ),
					f.GET, request, InstantGagnantResponse.class ).b();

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
    public SimpleResponse fetchParticipations() {

		SimpleResponse responseBody = null;
        try {

			final a.b.c.b_2<Void> request;

			a.b.c.c headers = new a.b.c.c();
			headers.a( Collections.singletonList( j.c( "application/json" ) ) );
			request = new a.b.c.b_2<Void>( headers );

			// Decoded straight into SimpleResponse, with no dedicated response subclass.
			responseBody = restClient.a( baseUrl.concat( "/api/participations" ),
					f.GET, request, SimpleResponse.class ).b();

		}
		catch ( b_2 e ) {

			// Exceptions other than b_2 are not caught here. They reach the caller even when a
			// listener is set.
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
    public RestResponse<List<FooterDto>> fetchFooters() {
		RestResponse<List<FooterDto>> responseBody = null;
        try {

			final a.b.c.b_2<Void> request;

			a.b.c.c headers = new a.b.c.c();
			headers.a( Collections.singletonList( j.c( "application/json" ) ) );
			request = new a.b.c.b_2<Void>( headers );

			responseBody = restClient.a( baseUrl.concat( "/footers" ),
					f.GET, request, FooterResponse.class ).b();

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
	public RestResponse<DashboardDto> fetchDashboard() {
		RestResponse<DashboardDto> responseBody = null;
        try {

			final a.b.c.b_2<Void> request;

			a.b.c.c headers = new a.b.c.c();
			headers.a( Collections.singletonList( j.c( "application/json" ) ) );
			request = new a.b.c.b_2<Void>( headers );

			responseBody = restClient.a( baseUrl.concat( "/api/dashboard" ),
					f.GET, request, DashboardResponse.class ).b();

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

}
