package fr.taltanix.ola.android.api.classement;

import a.a.a.b.c;
import a.b.b.b_2;
import a.b.c.f;
import a.b.c.j;
import a.b.e.a.k;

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
 * Every call blocks on one GET. Failures of type b_2 go to errorListener when one is set, and are
 * rethrown otherwise.
 */
public final class ClassementApiImpl implements ClassementApi {

    private c errorListener;

    private String baseUrl = "https://api.example";

    private k restClient = new k();

    public ClassementApiImpl(Context context) {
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
    public RestResponse<List<ClassementDto>> fetchClassements(String type) {
		RestResponse<List<ClassementDto>> responseBody = null;
        try {

			final a.b.c.b_2<Void> request;

			a.b.c.c headers = new a.b.c.c();
			headers.a( Collections.singletonList( j.c( "application/json" ) ) );
			request = new a.b.c.b_2<Void>( headers );

			Map<String, String> urlVariables = new HashMap<String, String>();
			urlVariables.put( "type", type );

			responseBody = restClient.a( baseUrl.concat( "/classements/{type}" ),
					f.GET, request, ClassementResponse.class, urlVariables ).b();

		}
		catch ( b_2 e ) {

			if ( errorListener == null ) {
				throw e;
			}
			else {
				errorListener.b( e );
			}
		}

		// This is null when the request failed and errorListener took the exception, so callers
		// must check for null.
		return responseBody;
    }


}
