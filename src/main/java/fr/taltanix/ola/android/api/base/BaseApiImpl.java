package fr.taltanix.ola.android.api.base;

import a.a.a.b.c;
import a.b.e.a.k;

import android.content.Context;

import fr.taltanix.ola.android.api.interceptor.AuthInterceptorFactory;
import fr.taltanix.ola.android.api.interceptor.LoggingInterceptorFactory;
import fr.taltanix.ola.android.api.json.JsonConverter;

import java.util.ArrayList;

/**
 * Holds only the shared client setup and the error listener. It declares no requests of its own.
 */
public final class BaseApiImpl implements BaseApi {

    private c errorListener;

    private String baseUrl = "https://api.example";

    private k restClient = new k();

    public BaseApiImpl(Context context) {
        this.restClient.c().clear();
        // After the clear, JsonConverter is the only entry in that list.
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

}
